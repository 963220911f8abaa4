/*
 * Holds the face engine that a processor drives and one flag telling whether the latest processed
 * frame contained a face. start() clears the flag, init() only resets the engine, and reset() does
 * both. processResults routes each frame's outcome into processFaceDetection, which subclasses in
 * the package may override.
 */
package com.ixmelix.android.affdex.sdk.detector;

import com.ixmelix.android.affdex.sdk.Frame;

/**
 * Runs frames through the face engine and remembers whether the last one held a face.
 */
abstract class BaseProcessor {
    private final AffdexFaceJNIWrapper affdexFaceJNIWrapper;
    /**
     * Is false until a frame's results arrive, and is set false again by start() and reset().
     */
    private boolean lastFrameDetectedFace;

    BaseProcessor(AssetsHelper assetsHelper, AffdexFaceJNIWrapper affdexFaceJNIWrapper) {
        this.affdexFaceJNIWrapper = affdexFaceJNIWrapper;
    }

    AffdexFaceJNIWrapper getAffdexFaceObj() {
        return affdexFaceJNIWrapper;
    }

    void start() {
        lastFrameDetectedFace = false;
    }

    /**
     * Readies the engine for a new run of frames.
     */
    void init() {
        affdexFaceJNIWrapper.reset();
    }

    void reset() {
        lastFrameDetectedFace = false;
        affdexFaceJNIWrapper.reset();
    }

    void processResults(float timestamp, boolean hasFace, Frame frame) {
        processFaceDetection(timestamp, hasFace);
    }

    void processFaceDetection(float timestamp, boolean hasFace) {
        lastFrameDetectedFace = hasFace;
    }

    boolean getLastFrameDetectedFace() {
        return lastFrameDetectedFace;
    }

    /**
     * The share of the processed time during which a face was seen, from 0 to 100.
     */
    abstract float getPercentFaceDetected();
}
