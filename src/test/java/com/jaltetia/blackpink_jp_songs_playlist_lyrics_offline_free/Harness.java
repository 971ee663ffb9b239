/*
 * setUpHarness must run before startMain. It registers the request listener that startMain waits
 * on, and it resets the static config, playlist and consent state that an earlier test may have
 * changed. A test sets configBody or configStatus after setup and before startMain, because the
 * server reads them on each request. startMain pumps the main looper until a Volley request
 * finishes or 10 s pass. The static helpers tap list rows, read views and the private player, and
 * move Robolectric's paused clock.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.application.StarterApplication;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.b.AdConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts MainActivity as the app does, with every track lasting 5 s under Robolectric's media
 * player and the remote config served from 127.0.0.1 with the body and status a test sets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    static final int TRACK_MS = 5000;
    /**
     * The server is static, so one server on an OS-chosen port (port 0) is created once and serves
     * every test in the JVM.
     */
    private static HttpServer server;
    /**
     * These are volatile because the server's handler thread reads them while the test thread
     * writes them.
     */
    static volatile String configBody = "{}";
    static volatile int configStatus = 200;
    /**
     * Any request that finishes on the queue sets this flag, not only the config request.
     */
    private final AtomicBoolean configDone = new AtomicBoolean();

    @Before
    public void setUpHarness() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/config.json", exchange -> {
                byte[] body = configBody.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // The length given is the byte count, not the character count, so a non-ASCII body
                // is framed correctly.
                exchange.sendResponseHeaders(configStatus, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        AdConfig.configUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json";
        configBody = "{}";
        configStatus = 200;
        // The arguments are the duration and the preparation delay, so every data source lasts
        // 5000 ms and is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        MainActivity.playlistEnabled = false;
        // Consent goes back to UNKNOWN and outside the EEA unless a test sets it otherwise.
        ConsentInformation.getInstance(null).setConsentStatus(ConsentStatus.UNKNOWN);
        ConsentInformation.getInstance(null).setInEeaOrUnknown(false);
        // Each test instance adds its own listener, and that listener sets only this instance's
        // configDone.
        StarterApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                configDone.set(true);
            }
        });
    }

    @After
    public void tearDownHarness() {
        // Stopping the queue ends its dispatcher threads so that they do not run on into the next
        // test.
        StarterApplication.getInstance().getRequestQueue().stop();
    }

    MainActivity startMain() throws InterruptedException {
        return startMain("");
    }

    MainActivity startMain(String country) throws InterruptedException {
        return startMain(country, Robolectric.buildActivity(MainActivity.class));
    }

    /**
     * Creates, starts and resumes MainActivity in the given network country, then waits for the
     * remote config's answer.
     */
    MainActivity startMain(String country, ActivityController<MainActivity> controller) throws InterruptedException {
        configDone.set(false);
        // The country is set before setup() so that it is already in place when the activity is
        // created.
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(country);
        MainActivity activity = controller.setup().get();
        long deadline = System.currentTimeMillis() + 10_000;
        // The looper is idled on each pass so that Volley's delivery to the main thread can run.
        // If nothing finishes within 10 s, the loop ends and the activity is returned anyway.
        while (!configDone.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    /** Lays the track list out and taps the view with the given id in one of its rows. */
    static void clickRow(MainActivity activity, int row, int viewId) {
        RecyclerView list = activity.findViewById(R.id.rvAudios);
        // The first idle runs pending layout so the row's ViewHolder exists, and the second runs
        // whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's current player, null while none plays. */
    static MediaPlayer player(MainActivity activity) throws ReflectiveOperationException {
        Field field = MainActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    static String text(MainActivity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Lets the clock, and so playback and the 200 ms tick, run for the given time. */
    static void run(long millis) {
        // The main looper is paused, so time only moves here, and run(0) just drains the tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
