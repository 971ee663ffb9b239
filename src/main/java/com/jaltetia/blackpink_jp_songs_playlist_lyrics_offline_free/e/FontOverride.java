package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.e;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the platform's default typefaces with a font from the assets, so that text drawn
 * in that family uses it.
 */
public class FontOverride {

    /**
     * staticTypefaceFieldName names the Typeface constant to replace, such as "SERIF". A name that
     * is not a Typeface constant leaves every typeface as it was.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
