/*
 * Shows the splash layout and, when its start button is tapped, opens MainActivity and closes
 * itself.
 */
package com.jaltetia.blackpink_jp_songs_playlist_lyrics_offline_free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: its start button leads into MainActivity, and MainActivity's back returns here.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // finish() takes this activity off the back stack once MainActivity has been
                // started.
                finish();
            }
        });
    }
}
