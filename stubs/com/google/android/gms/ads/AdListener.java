package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's AdListener (not served here): the callbacks the app overrides,
 * each doing nothing. The stand-ins serve no ad, so only onAdClosed is ever called, when an
 * interstitial that a test marked loaded is shown.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
