/*
 * Samples a video file on a background thread, turning each sampled frame into a BitmapFrame and
 * passing it to process() with its time in seconds. The loop runs only while the detector is
 * running, so an outside stop() ends it at the next step. The thread calls stop() itself when the
 * file ends or cannot be read.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.ixmelix.android.affdex.sdk.Frame;

import java.io.IOException;

/**
 * Detects faces in the frames of a video file, taken over its length at maxProcessRate frames per
 * second on a thread of its own. The detector stops by itself at the end of the file.
 */
public class VideoFileDetector extends Detector {
    private final String filePath;

    public VideoFileDetector(Context context, String filePath) {
        super(context, DetectorType.VIDEO);
        this.filePath = filePath;
    }

    @Override
    void startSource() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(filePath);
                    // Duration metadata is in milliseconds, so times 1000 gives the microseconds
                    // that getFrameAtTime expects.
                    long durationUs = 1000 * Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // At 5 frames per second the step is 200000 us, so a 1-second video is sampled
                    // at 0, 0.2 and so on up to 1.0 s: six frames.
                    long stepUs = (long) (1_000_000 / maxProcessRate);
                    for (long timeUs = 0; timeUs <= durationUs && isRunning(); timeUs += stepUs) {
                        Bitmap bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                        if (bitmap != null) {
                            process(new Frame.BitmapFrame(bitmap), timeUs / 1_000_000f);
                        }
                    }
                } catch (RuntimeException e) {
                    // A bad path or a missing duration throws a RuntimeException, which ends
                    // sampling here.
                    Log.e("VideoFileDetector", "can't read " + filePath, e);
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        Log.e("VideoFileDetector", "release", e);
                    }
                    stop();
                }
            }
        }, "VideoFileDetector").start();
    }

    @Override
    void stopSource() {
        // the reading thread sees isRunning() turn false and ends
    }
}
