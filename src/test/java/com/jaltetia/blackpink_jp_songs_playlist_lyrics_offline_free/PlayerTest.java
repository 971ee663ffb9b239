/*
 * Drives MainActivity through the harness against the three bundled tracks and checks playback,
 * lyrics and playlist behaviour end to end. Each test starts a fresh activity, taps rows and
 * buttons, and moves the clock with run. It then reads state back from the views, from the static
 * MainActivity.audioList and from the private player. All timings rest on the 5000 ms track length
 * that Harness gives every source.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d.PlaylistItem;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.e.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The bundled tracks, the player and the lyrics. */
public class PlayerTest extends Harness {

    @Test
    public void trackListComesFromTheArraysWithTheFallbackTitle() throws Exception {
        startMain();
        // The third entry checks the fallback: its title is "Track " plus its 1-based position,
        // and it has neither lyrics nor author.
        assertEquals(3, MainActivity.audioList.size());
        PlaylistItem first = MainActivity.audioList.get(0);
        assertEquals("track_morning_light", first.getFileName());
        assertEquals("Morning Light", first.getTitle());
        assertEquals("The Paper Lanterns", first.getAuthor());
        assertTrue(first.getLyricsTranslation().startsWith("el sol"));
        assertEquals("Track 3", MainActivity.audioList.get(2).getTitle());
        assertNull(MainActivity.audioList.get(2).getLyrics());
        assertNull(MainActivity.audioList.get(2).getAuthor());
    }

    @Test
    public void playShowsThePlayerAndTheSameTapStops() throws Exception {
        MainActivity activity = startMain();
        clickRow(activity, 1, R.id.ibPlay);
        assertTrue(player(activity).isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerPlayerParent).getVisibility());
        assertEquals("River Song", text(activity, R.id.tvTitle));
        // A duration of 5000 ms is shown in minutes and seconds as 00:05.
        assertEquals("00:05", text(activity, R.id.tvDuration));
        assertTrue(MainActivity.audioList.get(1).isPlaying());

        // A second tap on the playing row stops playback rather than pausing it. The player field
        // goes back to null and the header goes back to Songs.
        clickRow(activity, 1, R.id.ibPlay);
        assertNull(player(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.containerPlayerParent).getVisibility());
        assertEquals("Songs", text(activity, R.id.tvTitle));
        assertFalse(MainActivity.audioList.get(1).isPlaying());
    }

    @Test
    public void progressShowsElapsedOrRemainingTime() throws Exception {
        MainActivity activity = startMain();
        clickRow(activity, 0, R.id.ibPlay);
        run(1300);
        assertEquals("00:01", text(activity, R.id.tvProgress));
        // The running activity reads this preference while it plays, so switching it mid-track
        // changes the next updates.
        new AppPreferences(activity).setCountdownOnMode(true);
        run(1000);
        assertEquals("00:02", text(activity, R.id.tvProgress));
    }

    @Test
    public void pauseKeepsThePositionAndResumeGoesOnFromIt() throws Exception {
        MainActivity activity = startMain();
        clickRow(activity, 0, R.id.ibPlay);
        run(1300);
        // While paused, the same button reads Play and the seek bar is disabled.
        activity.findViewById(R.id.btnPause).performClick();
        assertFalse(player(activity).isPlaying());
        assertEquals("Play", text(activity, R.id.btnPause));
        assertFalse(activity.findViewById(R.id.sbTime).isEnabled());
        // Two more seconds pass during the pause, and the position saved on the item must not fall
        // below the 1300 ms that was reached, allowing some slack.
        run(2000);
        int stored = MainActivity.audioList.get(0).getPlaybackPosition();
        assertTrue(stored >= 1200);

        activity.findViewById(R.id.btnPause).performClick();
        assertTrue(player(activity).isPlaying());
        assertEquals("Pause", text(activity, R.id.btnPause));
        // run(0) drains pending main-thread work before the position is compared.
        run(0);
        assertEquals(stored, player(activity).getCurrentPosition());
    }

    @Test
    public void stopButtonAndShakeStopPlayback() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before startMain, so it already exists when the activity is
        // created.
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity activity = startMain();
        clickRow(activity, 0, R.id.ibPlay);
        activity.findViewById(R.id.btnStop).performClick();
        assertNull(player(activity));
        assertFalse(MainActivity.audioList.get(0).isPlaying());

        clickRow(activity, 0, R.id.ibPlay);
        // Thirty readings 20 ms apart cover 580 ms of sensor time with 30 m/s² on x, about three
        // times gravity. The timestamps are in nanoseconds.
        for (long t = 0; t < 600; t += 20) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{30f, 0f, 0f}).setTimestamp(t * 1_000_000L).build());
        }
        assertNull(player(activity));
        assertEquals("Songs", text(activity, R.id.tvTitle));
    }

    @Test
    public void repeatLoopsTheTrackAndATapTurnsItOff() throws Exception {
        MainActivity activity = startMain();
        clickRow(activity, 0, R.id.ibPlay);
        // Repeat sets looping on the player and the flag on the item, so after a full track plus
        // 500 ms the track is still playing.
        activity.findViewById(R.id.btnRepeat).performClick();
        assertTrue(player(activity).isLooping());
        assertTrue(MainActivity.audioList.get(0).isRepeat());
        run(Harness.TRACK_MS + 500);
        assertTrue(player(activity).isPlaying());

        activity.findViewById(R.id.btnRepeat).performClick();
        assertFalse(player(activity).isLooping());
    }

    @Test
    public void speedButtonsSetTheRateAndTheActiveOneResetsIt() throws Exception {
        MainActivity activity = startMain();
        clickRow(activity, 0, R.id.ibPlay);
        // Fast is 1.25x and slow is 0.75x, and tapping the speed that is already active goes back
        // to 1.0x.
        activity.findViewById(R.id.btnSpeedFast).performClick();
        assertEquals(1.25f, player(activity).getPlaybackParams().getSpeed(), 0f);
        activity.findViewById(R.id.btnSpeedSlow).performClick();
        assertEquals(0.75f, player(activity).getPlaybackParams().getSpeed(), 0f);
        activity.findViewById(R.id.btnSpeedSlow).performClick();
        assertEquals(1.0f, player(activity).getPlaybackParams().getSpeed(), 0f);
    }

    @Test
    public void seekBarMovesThePlayerOnlyWhilePlaying() throws Exception {
        MainActivity activity = startMain();
        clickRow(activity, 0, R.id.ibPlay);
        SeekBar seekBar = activity.findViewById(R.id.sbTime);
        // onStopTrackingTouch is called directly here, in place of the end of a user's drag.
        seekBar.setProgress(3000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        run(0);
        assertEquals(3000, player(activity).getCurrentPosition());

        // While paused, the same gesture leaves the position where the pause left it.
        activity.findViewById(R.id.btnPause).performClick();
        int paused = player(activity).getCurrentPosition();
        seekBar.setProgress(1000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        run(0);
        assertEquals(paused, player(activity).getCurrentPosition());
    }

    @Test
    public void lyricsPanelHighlightsTheSungLineAndATapSeeksToIt() throws Exception {
        MainActivity activity = startMain();
        clickRow(activity, 0, R.id.ibPlay);
        activity.findViewById(R.id.btnLyrics).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerLyricsViewer).getVisibility());
        // At 1700 ms the second line is the only bold span.
        run(1700);
        Spanned lyrics = (Spanned) ((TextView) activity.findViewById(R.id.tvLyricsViewer)).getText();
        StyleSpan[] bold = lyrics.getSpans(0, lyrics.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals("Open the window wide", lyrics.subSequence(lyrics.getSpanStart(bold[0]), lyrics.getSpanEnd(bold[0])).toString());

        ClickableSpan[] lines = lyrics.getSpans(0, lyrics.length(), ClickableSpan.class);
        // Each of the three lines is a ClickableSpan, and tapping the third seeks the player to
        // that line's 2800 ms start.
        assertEquals(3, lines.length);
        lines[2].onClick(activity.findViewById(R.id.tvLyricsViewer));
        run(0);
        assertEquals(2800, player(activity).getCurrentPosition());

        // Lyrics without timing show with each line's first letter capitalised and the blank line
        // kept.
        MainActivity.audioList.get(1).setLyrics("the river knows my name\n\ndown to the sea");
        clickRow(activity, 1, R.id.ibPlay);
        activity.findViewById(R.id.btnLyrics).performClick();
        assertEquals("The river knows my name\n\nDown to the sea", text(activity, R.id.tvLyricsViewer));
    }

    @Test
    public void rowLyricsShowSwitchFormatAndTranslation() throws Exception {
        MainActivity activity = startMain();
        // The row's own panel shows the text with its timing removed, lower-case as stored, and in
        // the small size.
        clickRow(activity, 0, R.id.ibLyrics);
        RecyclerView list = activity.findViewById(R.id.rvAudios);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView lyrics = row.findViewById(R.id.tvLyrics);
        assertEquals(View.VISIBLE, row.findViewById(R.id.containerLyrics).getVisibility());
        assertTrue(lyrics.getText().toString().startsWith("the sun climbs over the hill\nopen"));
        float small = lyrics.getTextSize();

        // Format enlarges the text and the translation button switches the row to the translation.
        // Both choices live in AppPreferences.
        clickRow(activity, 0, R.id.ibFormat);
        clickRow(activity, 0, R.id.btnLyricsTranslation);
        // The row is looked up again, because after the rebind the earlier view may belong to a
        // different holder.
        row = list.findViewHolderForAdapterPosition(0).itemView;
        lyrics = row.findViewById(R.id.tvLyrics);
        assertTrue(lyrics.getTextSize() > small);
        assertTrue(lyrics.getText().toString().startsWith("el sol sube por la colina\n"));

        clickRow(activity, 0, R.id.btnLyricsOriginal);
        clickRow(activity, 0, R.id.ibLyrics);
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.containerLyrics).getVisibility());
        // Choosing the original clears the stored translation choice.
        assertFalse(new AppPreferences(activity).isShowTranslation());
    }

    @Test
    public void copyPutsAuthorTitleAndLyricsOnTheClipboard() throws Exception {
        MainActivity activity = startMain();
        clickRow(activity, 0, R.id.ibLyrics);
        clickRow(activity, 0, R.id.btnCopy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is "author - title", a blank line, then the lyrics with timing removed
        // and each line capitalised.
        assertEquals("The Paper Lanterns - Morning Light\n\nThe sun climbs over the hill\nOpen the window wide\nSing with the morning birds",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast uses a custom view, so its text is read from tvToast.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals("Lyrics copied to the clipboard", toast.getText().toString());

        // Blank lines in the lyrics are kept in the copied text as well.
        MainActivity.audioList.get(1).setLyrics("the river knows my name\n\ndown to the sea");
        clickRow(activity, 1, R.id.btnCopy);
        assertEquals("Nora Vale - River Song\n\nThe river knows my name\n\nDown to the sea",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void playlistModePlaysTheNextTrackUntilTheLast() throws Exception {
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.rvAudios);
        // Playlist mode removes the list's item decoration and hides the repeat button. Turning it
        // off adds the decoration back.
        activity.findViewById(R.id.ibPlaylist).performClick();
        assertTrue(MainActivity.playlistEnabled);
        assertEquals(0, list.getItemDecorationCount());
        clickRow(activity, 1, R.id.ibPlay);
        assertEquals(View.GONE, activity.findViewById(R.id.btnRepeat).getVisibility());

        // When track 2 ends, track 3 starts. When track 3, the last, ends, playback stops and the
        // player panel hides instead of wrapping round to the first track.
        run(Harness.TRACK_MS + 300);
        assertEquals("Track 3", text(activity, R.id.tvTitle));
        assertTrue(MainActivity.audioList.get(2).isPlaying());
        assertTrue(player(activity).isPlaying());
        run(Harness.TRACK_MS + 300);
        assertFalse(player(activity).isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.containerPlayerParent).getVisibility());
        assertEquals("Songs", text(activity, R.id.tvTitle));

        activity.findViewById(R.id.ibPlaylist).performClick();
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void draggingARowMovesTheTrackInThePlaylistOrder() throws Exception {
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.rvAudios);
        // The ItemTouchHelper and its callback are private, so reflection is used to reach them.
        Field helper = MainActivity.class.getDeclaredField("touchHelper");
        helper.setAccessible(true);
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) callbackField.get(helper.get(activity));
        assertTrue(callback.isLongPressDragEnabled());
        assertFalse(callback.isItemViewSwipeEnabled());

        run(0);
        // onMove on rows 0 and 1 reorders audioList itself, not just the views.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("River Song", MainActivity.audioList.get(0).getTitle());
        assertEquals("Morning Light", MainActivity.audioList.get(1).getTitle());

        // Playlist order follows the new list, so Morning Light, now second, plays after the first
        // row ends.
        activity.findViewById(R.id.ibPlaylist).performClick();
        clickRow(activity, 0, R.id.ibPlay);
        run(Harness.TRACK_MS + 300);
        assertEquals("Morning Light", text(activity, R.id.tvTitle));
    }
}
