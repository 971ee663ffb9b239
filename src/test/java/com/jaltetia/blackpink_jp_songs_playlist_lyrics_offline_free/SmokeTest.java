package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free;

import static org.junit.Assert.*;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class SmokeTest extends Harness {
    @Test
    public void smoke() throws Exception {
        Object sh = org.robolectric.shadow.api.Shadow.extract(Typeface.SERIF); System.out.println("SERIF " + sh.getClass() + " " + (sh instanceof org.robolectric.shadows.ShadowLegacyTypeface ? ((org.robolectric.shadows.ShadowLegacyTypeface) sh).getFontDescription().getFamilyName() : "") + " " + Typeface.SERIF.equals(Typeface.create("serif", 0)));
        MainActivity a = startMain();
        RecyclerView rv = a.findViewById(R.id.rvAudios);
        run(100); System.out.println("rv " + rv.getWidth() + "x" + rv.getHeight() + " root " + a.getWindow().getDecorView().getHeight() + " adapter " + rv.getAdapter().getItemCount() + " lm " + rv.getLayoutManager());
        System.out.println("rows " + rv.getChildCount() + " list " + MainActivity.audioList.size());
        rv.getChildAt(0).findViewById(R.id.ibPlay).performClick();
        run(1000);
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " serif " + Typeface.SERIF);
        System.out.println("title " + ((TextView) a.findViewById(R.id.tvTitle)).getText()
            + " dur " + ((TextView) a.findViewById(R.id.tvDuration)).getText()
            + " prog " + ((TextView) a.findViewById(R.id.tvProgress)).getText()
            + " card " + (a.findViewById(R.id.containerPlayerParent).getVisibility() == View.VISIBLE));
    }
}
