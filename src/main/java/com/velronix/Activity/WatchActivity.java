/*
 * Plays the video at the intent's data URI in a VideoView, with a MediaController for play, pause
 * and seeking. The title and description above it come from the EXTRA_VIDEO_TITLE and
 * EXTRA_VIDEO_DESCRIPTION extras.
 */
package com.velronix.Activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.velronix.R;

/**
 * Plays the video of the intent's data, with its title and description.
 */
public class WatchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        ((TextView) findViewById(R.id.watch_title)).setText(getIntent().getStringExtra("EXTRA_VIDEO_TITLE"));
        ((TextView) findViewById(R.id.watch_description)).setText(getIntent().getStringExtra("EXTRA_VIDEO_DESCRIPTION"));

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(getIntent().getData());
        // start() may be called before the video is prepared; VideoView begins playback once
        // preparation is done.
        videoView.start();
    }
}
