/*
 * Walks the app's screens in one fixed sequence, each step relying on the state the one before
 * left behind. The splash's start button yields the intent that MainActivity is built from. A play
 * click on one row and a lyrics click on the next set up the player view that the third screenshot
 * captures. The first app row then opens a dialog, which is dismissed before the fab opens the
 * rate dialog. Between steps, texts gathers the visible strings and screenshot saves the whole
 * view tree as a PNG.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.b.AdConfig;
import com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free.d.PlaylistItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start command (not a test: its name keeps it out of the test run). Starts the app as
 * Android does, the Application from the manifest, then the launcher SplashActivity, then
 * MainActivity, with stubs/config.json served on 127.0.0.1 as the remote config; prints what each
 * screen holds and writes a screenshot of each under target/screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends Harness {

    /**
     * Relative to the directory the run is started from; screenshot creates it on first use, and
     * each run overwrites PNGs of the same name.
     */
    private final File dir = new File("target/screenshots");

    @Test
    public void start() throws Exception {
        // Keeps everything before the last slash, so a configUrl of a/b/config.json gives a/b,
        // which then replaces every {base} in the JSON.
        String base = AdConfig.configUrl.substring(0, AdConfig.configUrl.lastIndexOf('/'));
        // configBody is not declared here, so it is inherited from Harness; it is set before any
        // activity is built so the body is in place when the screens start.
        configBody = new String(Files.readAllBytes(Paths.get("stubs/config.json")), StandardCharsets.UTF_8).replace("{base}", base);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Remote config: " + AdConfig.configUrl);

        // setup() runs create, start, resume and makes the window visible, so the views are laid
        // out with real sizes before texts and screenshot read them.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("SplashActivity: " + texts(splash.getWindow().getDecorView(), new StringBuilder()));
        screenshot(splash.getWindow().getDecorView(), "1-splash");
        splash.findViewById(R.id.btnStart).performClick();
        // The click only records the started intent; nothing is launched, so MainActivity is built
        // from this intent and receives whatever the splash put in it.
        Intent next = shadowOf(splash).getNextStartedActivity();

        MainActivity main = startMain("", Robolectric.buildActivity(MainActivity.class, next));
        System.out.println("MainActivity: " + text(main, R.id.tvTitle));
        // audioList is a static list on MainActivity; the author is printed only when non-null,
        // and each marker only when its lyrics field is non-null.
        for (PlaylistItem track : MainActivity.audioList) {
            System.out.println("  track " + track.getId() + ": " + track.getTitle() + (track.getAuthor() != null ? " - " + track.getAuthor() : "")
                    + (track.getLyrics() != null ? " [lyrics]" : "") + (track.getLyricsTranslation() != null ? " [translation]" : ""));
        }
        // A hidden message container prints (none) instead of whatever text its TextView may still
        // hold.
        System.out.println("  message: " + (main.findViewById(R.id.containerMessage).getVisibility() == View.VISIBLE ? text(main, R.id.tvMessage) : "(none)"));
        System.out.println("  apps: " + texts(main.findViewById(R.id.rvApps), new StringBuilder()));
        System.out.println("  affiliates: " + texts(main.findViewById(R.id.rvAffiliate), new StringBuilder()));
        screenshot(main.getWindow().getDecorView(), "2-main");

        // Row 0 is started before row 1's lyrics button and btnLyrics are used, so progress and
        // duration are read with a track already playing.
        clickRow(main, 0, R.id.ibPlay);
        clickRow(main, 1, R.id.ibLyrics);
        main.findViewById(R.id.btnLyrics).performClick();
        run(1700);
        System.out.println("MainActivity playing: " + text(main, R.id.tvTitle) + " " + text(main, R.id.tvProgress) + " / " + text(main, R.id.tvDuration));
        screenshot(main.getWindow().getDecorView(), "3-main-playing");

        ((RecyclerView) main.findViewById(R.id.rvApps)).findViewHolderForAdapterPosition(0).itemView.performClick();
        System.out.println("Confirm dialog: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()));
        screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "4-confirm-dialog");
        // Dismissed before the fab click, so the next getLatestDialog returns the rate dialog.
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.fab).performClick();
        System.out.println("Rate dialog: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()));
        screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5-rate-dialog");
    }

    /**
     * Depth-first walk that drops a view and its whole subtree unless it is VISIBLE, so INVISIBLE
     * and GONE both count as hidden; non-empty TextView texts, buttons included, are joined with "
     * | ". For example, a visible layout holding "A" and a gone "B" gives "A".
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private void screenshot(View root, String name) throws Exception {
        run(0);
        // Sized from the laid-out root; a view with zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // isDirectory is checked first because mkdirs returns false when the directory already
        // exists.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png.getPath());
    }
}
