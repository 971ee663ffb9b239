/*
 * Sets up the process: attachBaseContext installs MultiDex, then onCreate stores this object as
 * the shared instance, sets a default serif font from an asset and asks the consent SDK for the ad
 * consent status using AdConfig's publisher id. Other code reaches the single Volley queue through
 * getInstance, which returns null until onCreate has run.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.application;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.b.AdConfig;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.e.FontOverride;

public class StarterApplication extends MultiDexApplication {

    private static StarterApplication instance;
    public static final String TAG = StarterApplication.class.getSimpleName();
    private RequestQueue requestQueue;

    public static synchronized StarterApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built on the first call and reused after that; using the application
            // context ties it to the process rather than to an activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added here carries the same TAG, so cancelling that tag on the queue
        // reaches all of them at once.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // This must run here, before onCreate, so that classes in secondary dex files can be
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FontOverride.setDefaultFont(this, "SERIF", "fonts/Mali-Regular.ttf");

        // Request an update of the user's ad consent status
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {AdConfig.publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }
}
