/*
 * Public static ad and remote-config settings: a delay in milliseconds, an on/off flag, ad unit
 * and app ids, the publisher id StarterApplication sends for consent, and two URLs. None is final,
 * so any code can reassign them.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.b;

public class AdConfig {

    public static int adDelayMillis = 3000;

    public static boolean adsEnabled = true;

    public static String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000000";

    public static String bannerAdUnitId = "ca-app-pub-0000000000000000/1111111111";

    public static String appId = "ca-app-pub-0000000000000000~2222222222";

    public static String publisherId = "pub-0000000000000000";

    public static String privacyUrl = "https://maker.example/privacy";

    public static String configUrl = "https://meta.maker.example/blackpink_jp_songs_playlist_lyrics_offline_free/json/config.json";
}
