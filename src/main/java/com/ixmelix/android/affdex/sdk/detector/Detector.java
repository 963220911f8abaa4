/*
 * Drives a frame source and the face engine. start() clears the counters, opens an analytics
 * session if analytics is enabled, then has the subclass open its source. Every frame the source
 * hands to process() is pushed through the frame processor, and the engine's current faces are
 * then logged and given to the listener. stop() closes the source and ends the session with the
 * frame count. The metric switches go straight to the engine.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;

import com.ixmelix.android.affdex.sdk.Frame;

import java.util.List;

/**
 * Finds faces in a run of frames and reports each frame's faces, with the metrics it was set to
 * compute, to its ImageListener. Subclasses supply the frames between start() and stop().
 */
public abstract class Detector {

    public interface ImageListener {
        void onImageResults(List<Face> faces, Frame image, float timestamp);
    }

    /**
     * The size of the faces looked for; the engine finds one large face at most.
     */
    public enum FaceDetectorMode {
        LARGE_FACES,
        SMALL_FACES
    }

    final Context context;
    private final DetectorType detectorType;
    private final AffdexFaceJNIWrapper faceEngine = new AffdexFaceJNIWrapper();
    /**
     * The processor and the detector share this one engine instance, so the faces read after
     * pushFrame come from the engine the frame was pushed into.
     */
    private final FrameProcessor frameProcessor = new FrameProcessor(new AssetsHelper(), faceEngine);
    private ImageListener imageListener;
    /**
     * Stays null until enableAnalytics is called, and every analytics call below first checks it
     * for null.
     */
    private FirehoseAgent firehoseAgent;
    /**
     * Frames per second at most.
     */
    float maxProcessRate = 5;
    /**
     * Is volatile because VideoFileDetector reads it from its own reading thread to know when to
     * stop.
     */
    private volatile boolean running;
    /**
     * Counts frames since start() and is given to the analytics as each frame's index and as the
     * session total.
     */
    private int frameIndex;

    Detector(Context context, DetectorType detectorType) {
        this.context = context;
        this.detectorType = detectorType;
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setMaxProcessRate(float maxProcessRate) {
        this.maxProcessRate = maxProcessRate;
    }

    public void setDetectAllEmotions(boolean detect) {
        for (Classifiers.Classifier classifier : Classifiers.Emotions.values()) {
            faceEngine.setDetectClassifier(classifier, detect);
        }
    }

    public void setDetectAllExpressions(boolean detect) {
        for (Classifiers.Classifier classifier : Classifiers.Expressions.values()) {
            faceEngine.setDetectClassifier(classifier, detect);
        }
    }

    public void setDetectJoy(boolean detect) {
        faceEngine.setDetectClassifier(Classifiers.Emotions.JOY, detect);
    }

    public void setDetectSadness(boolean detect) {
        faceEngine.setDetectClassifier(Classifiers.Emotions.SADNESS, detect);
    }

    public void setDetectAge(boolean detect) {
        faceEngine.setDetectClassifier(Classifiers.Appearance.AGE, detect);
    }

    public void setDetectGender(boolean detect) {
        faceEngine.setDetectClassifier(Classifiers.Appearance.GENDER, detect);
    }

    /**
     * Records each session (start, every frame's faces, stop) and sends the records to the
     * analytics stream.
     */
    public void enableAnalytics() {
        firehoseAgent = new FirehoseAgent(context);
        firehoseAgent.enable();
    }

    public void start() {
        if (running) {
            return;
        }
        frameProcessor.start();
        frameIndex = 0;
        if (firehoseAgent != null) {
            firehoseAgent.startSession(faceEngine, detectorType);
        }
        // Is set before startSource because a source may deliver frames, or check isRunning(), at
        // once. If startSource throws, the flag is cleared so start() can be tried again.
        running = true;
        try {
            startSource();
        } catch (RuntimeException e) {
            running = false;
            throw e;
        }
    }

    public void stop() {
        if (!running) {
            return;
        }
        // Is cleared before stopSource so that a reading thread stops taking frames before the
        // source closes.
        running = false;
        stopSource();
        if (firehoseAgent != null) {
            firehoseAgent.stopSession(frameIndex);
            firehoseAgent.submitRecords();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The share of the time since start() during which a face was seen, from 0 to 100.
     */
    public float getPercentFaceDetected() {
        return frameProcessor.getPercentFaceDetected();
    }

    /**
     * Begins handing frames to process(); throws when the source can't be opened.
     */
    abstract void startSource();

    abstract void stopSource();

    void process(Frame frame, float timestamp) {
        frameProcessor.pushFrame(frame, timestamp);
        List<Face> faces = faceEngine.getFaces();
        if (firehoseAgent != null) {
            firehoseAgent.frameProcessed(timestamp, frameIndex, faces);
        }
        // Is incremented after the analytics logs the frame, so the first frame has index 0.
        frameIndex++;
        if (imageListener != null) {
            imageListener.onImageResults(faces, frame, timestamp);
        }
    }
}
