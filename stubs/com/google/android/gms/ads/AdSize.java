package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's AdSize (not served here): only the banner size the app names.
 */
public final class AdSize {

    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
