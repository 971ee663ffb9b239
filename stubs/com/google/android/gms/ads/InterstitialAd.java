package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK's InterstitialAd (not served here). It reaches no server: an ad is
 * loaded only when a test's own call to setLoaded says so. b() tells whether one is loaded and c()
 * shows it, which uses it up and counts the showing.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastRequest;
    private boolean loaded;
    private int shownCount;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getShownCount() {
        return shownCount;
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        if (loaded) {
            loaded = false;
            shownCount++;
        }
    }
}
