/*
 * Builds activities under Robolectric and checks their effects through shadows: recorded intents,
 * finishing flags, sensor listeners, media player state, window flags and vibrator state. Static
 * fields on MainActivity, such as playlistEnabled and audioList, are read directly as app state.
 * AppPreferences are written before startMain, and the resulting MainActivity is then checked for
 * applying them.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.application.StarterApplication;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.e.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** The start, back and leaving the screen, and the settings read at start. */
public class StartTest extends Harness {

    /**
     * Covers the Application before any activity exists: the manifest's class is the one running
     * and its static instance, Typeface.SERIF's family is the Mali asset font, and repeated
     * getRequestQueue calls return one object.
     */
    @Test
    public void startRunsTheApplicationThenLeadsFromTheSplashIntoMain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StarterApplication);
        assertSame(RuntimeEnvironment.getApplication(), StarterApplication.getInstance());
        ShadowLegacyTypeface serif = Shadow.extract(Typeface.SERIF);
        assertEquals("fonts/Mali-Regular.ttf", serif.getFontDescription().getFamilyName());
        assertSame(StarterApplication.getInstance().getRequestQueue(), StarterApplication.getInstance().getRequestQueue());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Back works in two stages: with playlist mode on, the first press only clears the static
     * playlistEnabled and keeps the activity; the second records SplashActivity as started and
     * finishes.
     */
    @Test
    public void backLeavesPlaylistModeFirstThenReturnsToTheSplash() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.ibPlaylist).performClick();
        activity.onBackPressed();
        assertFalse(MainActivity.playlistEnabled);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * With track 0 playing and the lyrics panel open, back hides the player container, stops the
     * track and does not finish.
     */
    @Test
    public void backWithTheLyricsPanelOpenStopsPlaybackAndStays() throws Exception {
        MainActivity activity = startMain();
        clickRow(activity, 0, R.id.ibPlay);
        activity.findViewById(R.id.btnLyrics).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.containerPlayerParent).getVisibility());
        assertFalse(MainActivity.audioList.get(0).isPlaying());
        assertFalse(activity.isFinishing());
    }

    /**
     * The accelerometer is added before MainActivity is built so its listener can register at
     * startup, and exactly one is expected. The player is taken after the wait, and destroy must
     * leave that same object in END, meaning released, and the listener list empty.
     */
    @Test
    public void leavingTheScreenReleasesThePlayerAndStopsTheShakeDetector() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = startMain("", controller);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        clickRow(activity, 0, R.id.ibPlay);
        run(Harness.TRACK_MS + 300);
        MediaPlayer finished = player(activity);
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * The colour is stored as a string; the toolbar background and status bar must both equal it
     * once parsed. With screen-on mode false, masking FLAG_KEEP_SCREEN_ON out of the window flags
     * gives 0.
     */
    @Test
    public void storedSettingsApplyAtStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences preferences = new AppPreferences(context);
        preferences.setAppColor("#ff112233");
        preferences.setScreenOnMode(false);
        MainActivity activity = startMain();
        assertEquals(Color.parseColor("#ff112233"), ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(Color.parseColor("#ff112233"), activity.getWindow().getStatusBarColor());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Without vibrate mode, a fab click does not vibrate. Once both modes are turned on, a
        // newly started MainActivity keeps the screen on, and the fab makes it vibrate for 5 ms.
        activity.findViewById(R.id.fab).performClick();
        assertFalse(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        preferences.setVibrateMode(true);
        preferences.setScreenOnMode(true);
        activity = startMain();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.findViewById(R.id.fab).performClick();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(5, shadowOf(vibrator).getMilliseconds());
    }
}
