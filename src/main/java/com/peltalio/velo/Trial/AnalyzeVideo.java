/*
 * Runs a face-emotion detector over a recorded video file and receives its per-frame results. The
 * constructor binds a file detector to the given path, registers this object as its image listener
 * and turns on emotion and expression scoring. StartAnalyze must be called afterwards to begin
 * processing. The detector then calls onImageResults with the faces it found in a frame, and the
 * smile score of each face is logged.
 */
package com.peltalio.velo.Trial;

import android.content.Context;
import android.util.Log;

import com.ixmelix.android.affdex.sdk.Frame;
import com.ixmelix.android.affdex.sdk.detector.Detector;
import com.ixmelix.android.affdex.sdk.detector.Face;
import com.ixmelix.android.affdex.sdk.detector.VideoFileDetector;

import java.util.List;

public class AnalyzeVideo implements Detector.ImageListener {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Built once in the constructor. Each instance analyses exactly one video path.
     */
    private VideoFileDetector detector;

    /**
     * Registering the listener and enabling metrics all happen here, so they are in place before
     * StartAnalyze starts the detector.
     */
    public AnalyzeVideo(Context context, String videopath){
        detector = new VideoFileDetector(context, videopath);
        detector.setImageListener(this);
        // Emotions and expressions are enabled before start() so that the frames delivered to
        // onImageResults carry emotion scores and the smile that is logged.
        detector.setDetectAllEmotions(true);
        detector.setDetectAllExpressions(true);
    }

    /**
     * Starts the detector; results then arrive through onImageResults. The log line records
     * whether the detector reports itself running right after start().
     */
    public void StartAnalyze(){
        detector.start();
        Log.d(TAG, "NIH MASUK" + String.valueOf(detector.isRunning()));
    }


    /**
     * Called by the detector with the faces of one frame and that frame's timestamp. A null list
     * and an empty list both end the call early, so the loop below only runs when at least one
     * face is present.
     */
    @Override
    public void onImageResults(List<Face> faces, Frame image, float timestamp) {
        if (faces == null)
            return; //frame was not processed
        if (faces.size() == 0){
            return; //no face found
        }

        // Each face is handled on its own; the scores of one face do not feed into another's.
        for(int ct=0;ct<faces.size();ct++){
            Face face = faces.get(ct);
            face.getId();

            // Appearance Metrics
            face.appearance.getGender();
            face.appearance.getGlasses();
            face.appearance.getAge();
            face.appearance.getEthnicity();

            // Emoji Metrics
            final float smiley = face.emojis.getSmiley();
            final float laughing = face.emojis.getLaughing();
            final float wink = face.emojis.getWink();

            // Emotion Metrics
            final float joy = face.emotions.getJoy();
            final float anger = face.emotions.getAnger();
            final float disgust = face.emotions.getDisgust();

            // Expression Metrics (partial list)
            final float smile = face.expressions.getSmile();
            final float browFurrow = face.expressions.getBrowFurrow();
            final float browRaise = face.expressions.getBrowRaise();
            Log.d(TAG, "MASUK SINI SKRG" + String.valueOf(smile));

            //Measurement
            final float distance = face.measurements.getInterocularDistance();

            // Orientation Metrics
            final float yaw = face.measurements.orientation.getYaw();
            final float roll = face.measurements.orientation.getRoll();
            final float pitch = face.measurements.orientation.getPitch();


            //Points
            face.getFacePoints();
        }
    }
}
