package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK's InterstitialAd (not served here). An ad is loaded only when a
 * test's own call to setLoaded says so. Showing one uses it up and counts the showing, and, with
 * nothing to show, closes it at once through the listener.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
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

    /**
     * Reaches no server, so nothing is loaded.
     */
    public void loadAd(AdRequest request) {
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getShownCount() {
        return shownCount;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shownCount++;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
