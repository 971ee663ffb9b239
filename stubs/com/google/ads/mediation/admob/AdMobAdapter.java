package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter class (not served here): only its name is used, as the
 * key of an ad request's network extras.
 */
public final class AdMobAdapter {
}
