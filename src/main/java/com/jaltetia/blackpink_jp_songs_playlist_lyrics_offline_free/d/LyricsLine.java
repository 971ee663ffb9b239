/*
 * Plain holder for remote config values: an int version code plus message, alternative-package and
 * website strings. Setters store and getters return each value unchanged with no checks, so a null
 * or empty string passes through exactly as given.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d;

/**
 * The remote config. The version code is 0 and every string is null until set.
 */
public class LyricsLine {

    private int versionCode;
    private String message;
    private String alternativePackage;
    private String urlWebsite;

    public String getAlternativePackage() {
        return alternativePackage;
    }

    public void setAlternativePackage(String alternativePackage) {
        this.alternativePackage = alternativePackage;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getMessage() {
        return message;
    }

    public void setAppName(String appName) {
    }

    public String getUrlWebsite() {
        return urlWebsite;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setUrlWebsite(String urlWebsite) {
        this.urlWebsite = urlWebsite;
    }
}
