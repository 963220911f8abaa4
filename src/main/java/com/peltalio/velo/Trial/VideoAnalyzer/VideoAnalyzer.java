/*
 * Reads the VIDEOPATH extra, shows it in a bare TextView that fills the screen, and starts
 * AnalyzeVideo on that path straight from onCreate.
 */
package com.peltalio.velo.Trial.VideoAnalyzer;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltalio.velo.Trial.AnalyzeVideo;

/**
 * Analyses the video file at the extra VIDEOPATH, frame by frame, for the faces in it.
 */
public class VideoAnalyzer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which string concatenation shows as "Analyzing null" and
        // which is still passed to AnalyzeVideo.
        String path = getIntent().getStringExtra("VIDEOPATH");
        TextView shown = new TextView(this);
        shown.setText("Analyzing " + path);
        setContentView(shown);
        new AnalyzeVideo(this, path).StartAnalyze();
    }
}
