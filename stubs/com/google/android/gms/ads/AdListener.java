package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's AdListener (not served here): the callbacks the app overrides,
 * each doing nothing. The stand-ins serve no ad, so none of them is ever called.
 */
public abstract class AdListener {

    public void a() {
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
