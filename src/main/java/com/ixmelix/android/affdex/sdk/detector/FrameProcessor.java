package com.ixmelix.android.affdex.sdk.detector;

import com.ixmelix.android.affdex.sdk.Frame;

import javax.inject.Inject;

/**
 * Tracks the share of processing time during which a face was detected. Totals are carried across
 * reset().
 */
class FrameProcessor extends BaseProcessor {
    float startTime;
    float timeOfLastStartOfFaceDetection;
    private float timeOfLastFrame;
    private float percentFaceDetected;
    private float cumulativeTime;
    private float cumulativeFaceDetectionDuration;
    private float faceDetectionDuration;

    @Inject
    FrameProcessor(AssetsHelper assetsHelper, AffdexFaceJNIWrapper affdexFaceJNIWrapper) {
        super(assetsHelper, affdexFaceJNIWrapper);
        affdexFaceJNIWrapper.setClassifierConfig(new ClassifierConfig(false));
    }

    @Override
    void start() {
        super.start();
        cumulativeTime = 0;
        cumulativeFaceDetectionDuration = 0;
        percentFaceDetected = 0;
        // -1 means no frame has been processed since start or the last reset.
        startTime = -1;
        timeOfLastStartOfFaceDetection=-1;
        faceDetectionDuration = 0;
        init();
    }

    boolean pushFrame(Frame frame, float ts) {
        boolean ret;
        if (frame instanceof Frame.ByteArrayFrame) {
            Frame.ByteArrayFrame byteArrayFrame = (Frame.ByteArrayFrame) frame;
            ret = getAffdexFaceObj().pushFrame(byteArrayFrame, ts);
        } else {
            Frame.BitmapFrame bitmapFrame = (Frame.BitmapFrame) frame;
            // Any frame that is not a ByteArrayFrame is cast to BitmapFrame and converted before
            // pushing.
            ret = getAffdexFaceObj().pushFrame(bitmapFrame.toByteArrayFrame(), ts);
        }
        processResults(ts, ret, frame);
        return ret;
    }

    /**
     * Resets process object to original state
     */
    @Override
    void reset() {
        // Folds the open segment into the cumulative totals before the base reset runs.
        resetPercentFaceDetected();
        super.reset();
    }


    /**
     * With startTime 2 and a last frame at 7, cumulativeTime grows by 5.
     */
    void resetPercentFaceDetected() {
        if (-1 != startTime) {
            cumulativeTime += (timeOfLastFrame - startTime);
            startTime = -1;
        }
        
        if (-1 != timeOfLastStartOfFaceDetection) {
            if (getLastFrameDetectedFace()) {
                faceDetectionDuration+=(timeOfLastFrame-timeOfLastStartOfFaceDetection);
            }
            cumulativeFaceDetectionDuration += faceDetectionDuration;
            timeOfLastStartOfFaceDetection = -1;
            faceDetectionDuration = 0;
        }
    }

    @Override
    void processFaceDetection(float ts, boolean hasFace) {
        // Read before the base call so that a change from the previous frame can be detected.
        boolean hadFace=getLastFrameDetectedFace();

        super.processFaceDetection(ts, hasFace);
        
        if (-1==startTime) {
            startTime=ts;
        }

        timeOfLastFrame=ts;
        
        if (!(hadFace==hasFace)) {
            //hasFace can only be true or false so it can only transition from true to false or vice versa

            // From true to false means we were detecting a face but we aren't anymore, the face detection cycle is finished
            // From false to true indicates we are beginning a new face detection cycle

            if (hasFace) {
                timeOfLastStartOfFaceDetection=ts;
            } else {
                faceDetectionDuration+=(ts-timeOfLastStartOfFaceDetection);
            }
        }
    }

    @Override
    float getPercentFaceDetected() {

        float totalProcessingTime=(timeOfLastFrame-startTime);

        // Zero when the first and last frames share a timestamp, which includes a single frame.
        if (0==totalProcessingTime) {
            //no frames processed
            percentFaceDetected=0;
            return percentFaceDetected;
        }

        // The open face segment is counted for this read only; the stored duration holds closed
        // segments, so reading again or resetting does not add it twice.
        float detectionDuration=faceDetectionDuration;
        if (-1!=timeOfLastStartOfFaceDetection) {
            if (getLastFrameDetectedFace()) {
                //Still detecting a face in the last frame
                detectionDuration=faceDetectionDuration + (timeOfLastFrame-timeOfLastStartOfFaceDetection);
            } else {
                if (0==faceDetectionDuration) {
                    detectionDuration=totalProcessingTime;
                }
            }
        }

     
        float totalDetectionTime=detectionDuration+cumulativeFaceDetectionDuration;
        totalProcessingTime += cumulativeTime;
        
        // For example, 3 seconds with a face out of 4 seconds processed gives 75.
        percentFaceDetected = (totalDetectionTime / totalProcessingTime)* 100.0f;
        
        return percentFaceDetected;
    }
}
