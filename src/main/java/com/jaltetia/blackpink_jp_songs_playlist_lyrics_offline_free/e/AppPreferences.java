/*
 * Wraps one private SharedPreferences file named after the app package, with a getter and setter
 * per key for theme colour, last played index, click counters, website and display toggles. The
 * editor is created once in the constructor and reused, and each setter puts one value and commits
 * it synchronously before returning. Each getter supplies its own default when its key is absent,
 * so those defaults are defined only here.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.e;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.R;

public class AppPreferences {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;

    public AppPreferences(Context context) {
        // Every instance opens the same named file, so a value written through one instance is
        // read back by any other.
        prefs = context.getSharedPreferences("com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free", Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.context = context;
    }

    public String getThemeColor() {
        // Without a stored COLOR_APP the default is "#" plus the hex of color_default; toHexString
        // treats the packed ARGB as unsigned, so 0xFF112233 gives "#ff112233", but leading zeros
        // are dropped, so an alpha below 0x10 yields fewer than eight digits.
        return prefs.getString("COLOR_APP", "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.color_default)));
    }

    /**
     * Writes LAST_AUDIO, the key read by getCurrentIndex, which returns 0 when it is unset.
     */
    public void setCurrentIndex(int index) {
        editor.putInt("LAST_AUDIO", index);
        editor.commit();
    }

    public void setAppColor(String color) {
        editor.putString("COLOR_APP", color);
        editor.commit();
    }

    public void setCountdownOnMode(boolean status) {
        editor.putBoolean("COUNTDOWN_ON_MODE", status);
        editor.commit();
    }

    public int getCurrentIndex() {
        return prefs.getInt("LAST_AUDIO", 0);
    }

    public void setPlayCount(int count) {
        editor.putInt("TOTAL_ITEM_CLICK_IN_MAIN", count);
        editor.commit();
    }

    public void setWebsite(String url) {
        editor.putString("WEBSITE", url);
        editor.commit();
    }

    public void setFormatEnabled(boolean status) {
        editor.putBoolean("LYRICS_FORMAT_LARGE", status);
        editor.commit();
    }

    /**
     * Reads TOTAL_ITEM_CLICK_IN_MAIN and returns 3 before any setPlayCount, unlike the splash
     * counter, which starts at 0.
     */
    public int getPlayCount() {
        return prefs.getInt("TOTAL_ITEM_CLICK_IN_MAIN", 3);
    }

    public void setTotalItemClickInSplash(int count) {
        editor.putInt("TOTAL_ITEM_CLICK_IN_SPLASH", count);
        editor.commit();
    }

    public void setShowTranslation(boolean status) {
        editor.putBoolean("LYRICS_SHOW_TRANSLATION", status);
        editor.commit();
    }

    public int getTotalItemClickInSplash() {
        return prefs.getInt("TOTAL_ITEM_CLICK_IN_SPLASH", 0);
    }

    public void setScreenOnMode(boolean status) {
        editor.putBoolean("SCREEN_ON_MODE", status);
        editor.commit();
    }

    public String getWebsite() {
        // Returns an empty string, not null, before setWebsite is called.
        return prefs.getString("WEBSITE", "");
    }

    public void setShakeOnMode(boolean status) {
        editor.putBoolean("SHAKE_ON_MODE", status);
        editor.commit();
    }

    public void setShowOtherApps(boolean status) {
        editor.putBoolean("SHOW_OTHER_APPS", status);
        editor.commit();
    }

    public boolean isFormatEnabled() {
        return prefs.getBoolean("LYRICS_FORMAT_LARGE", false);
    }

    public void setVibrateMode(boolean status) {
        editor.putBoolean("VIBRATE_MODE", status);
        editor.commit();
    }

    public boolean isShowTranslation() {
        return prefs.getBoolean("LYRICS_SHOW_TRANSLATION", false);
    }

    public boolean isShowOtherApps() {
        // SHOW_OTHER_APPS, SCREEN_ON_MODE and SHAKE_ON_MODE default to true and the other boolean
        // keys to false, so a fresh install starts with exactly those three on.
        return prefs.getBoolean("SHOW_OTHER_APPS", true);
    }

    public boolean isShowRemainingTime() {
        // Reads COUNTDOWN_ON_MODE, the key written by setCountdownOnMode.
        return prefs.getBoolean("COUNTDOWN_ON_MODE", false);
    }

    public boolean isKeepScreenOn() {
        // Reads SCREEN_ON_MODE, the key written by setScreenOnMode.
        return prefs.getBoolean("SCREEN_ON_MODE", true);
    }

    public boolean isShakeEnabled() {
        return prefs.getBoolean("SHAKE_ON_MODE", true);
    }

    public boolean isVibrationEnabled() {
        return prefs.getBoolean("VIBRATE_MODE", false);
    }
}
