package com.ixmelix.android.affdex.sdk.detector;

import android.graphics.PointF;

import com.ixmelix.android.affdex.sdk.Frame;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * STAND-IN for the detector's native face engine (a native library that can't be had here). It
 * reads the luma plane of each NV21 frame, turned upright, as a 3x3 grid of cells and takes each
 * cell's mean brightness as a score s from 0 to 100 (row 0 at the top, column 0 at the left):
 * <ul>
 * <li>a face is there when the centre cell s[1][1] is at least 15 (a dark or covered view holds none);</li>
 * <li>joy and smile = s[2][1]; sadness and brow furrow = s[0][1]; surprise and brow raise = s[0][0];
 * fear = s[0][2]; disgust = s[2][0]; anger = s[2][2]; valence = joy less the strongest of sadness,
 * fear, disgust and anger;</li>
 * <li>pitch = 0.9 x (top row - bottom row), yaw = 0.9 x (right column - left column), roll = 0.9 x
 * (s[0][2] - s[0][0]) degrees; the eyes are a ninth of the frame's width apart; the face points are
 * the corners of the centre cell;</li>
 * <li>emojis: smiley = smile, laughing = smile x brow raise / 100, wink = |s[1][0] - s[1][2]|.</li>
 * </ul>
 * A classifier that is not enabled scores 0; orientation is always measured. One face at most, id 0.
 */
class AffdexFaceJNIWrapper {
    private final Set<Classifiers.Classifier> enabled = new HashSet<Classifiers.Classifier>(EnumSet.allOf(Classifiers.Measurements.class));
    private ClassifierConfig classifierConfig = new ClassifierConfig(false);
    private List<Face> faces = Collections.emptyList();

    void setClassifierConfig(ClassifierConfig classifierConfig) {
        this.classifierConfig = classifierConfig;
    }

    boolean isStatic() {
        return classifierConfig.isStatic();
    }

    void setDetectClassifier(Classifiers.Classifier classifier, boolean detect) {
        if (detect) {
            enabled.add(classifier);
        } else {
            enabled.remove(classifier);
        }
    }

    boolean getDetectClassifier(Classifiers.Classifier classifier) {
        return enabled.contains(classifier);
    }

    void reset() {
        faces = Collections.emptyList();
    }

    List<Face> getFaces() {
        return faces;
    }

    /**
     * Returns whether the frame holds a face; getFaces() then gives it.
     */
    boolean pushFrame(Frame.ByteArrayFrame frame, float timestamp) {
        int width = frame.getWidth(), height = frame.getHeight();
        float[][] raw = new float[3][3];
        int[][] pixels = new int[3][3];
        byte[] luma = frame.getByteArray();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                raw[3 * y / height][3 * x / width] += luma[y * width + x] & 0xff;
                pixels[3 * y / height][3 * x / width]++;
            }
        }
        float[][] s = new float[3][3];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float score = raw[r][c] / Math.max(1, pixels[r][c]) * 100 / 255;
                // the cell that lands at (r, c) once the frame is turned upright
                switch (frame.getTargetRotation()) {
                    case BY_90_CW: s[c][2 - r] = score; break;
                    case BY_180: s[2 - r][2 - c] = score; break;
                    case BY_90_CCW: s[2 - c][r] = score; break;
                    default: s[r][c] = score;
                }
            }
        }
        if (s[1][1] < 15) {
            faces = Collections.emptyList();
            return false;
        }
        boolean turned = frame.getTargetRotation() == Frame.ROTATE.BY_90_CW || frame.getTargetRotation() == Frame.ROTATE.BY_90_CCW;
        float uprightWidth = turned ? height : width, uprightHeight = turned ? width : height;
        Face face = new Face(0, new PointF[]{
                new PointF(uprightWidth / 3, uprightHeight / 3), new PointF(2 * uprightWidth / 3, uprightHeight / 3),
                new PointF(2 * uprightWidth / 3, 2 * uprightHeight / 3), new PointF(uprightWidth / 3, 2 * uprightHeight / 3)});

        float joy = s[2][1], sadness = s[0][1], surprise = s[0][0], fear = s[0][2], disgust = s[2][0], anger = s[2][2];
        put(face.emotions.values, Classifiers.Emotions.JOY, joy);
        put(face.emotions.values, Classifiers.Emotions.SADNESS, sadness);
        put(face.emotions.values, Classifiers.Emotions.SURPRISE, surprise);
        put(face.emotions.values, Classifiers.Emotions.FEAR, fear);
        put(face.emotions.values, Classifiers.Emotions.DISGUST, disgust);
        put(face.emotions.values, Classifiers.Emotions.ANGER, anger);
        put(face.emotions.values, Classifiers.Emotions.VALENCE, joy - Math.max(Math.max(sadness, fear), Math.max(disgust, anger)));
        put(face.expressions.values, Classifiers.Expressions.SMILE, joy);
        put(face.expressions.values, Classifiers.Expressions.BROW_FURROW, sadness);
        put(face.expressions.values, Classifiers.Expressions.BROW_RAISE, surprise);
        put(face.measurements.values, Classifiers.Measurements.PITCH, 0.9f * (s[0][0] + s[0][1] + s[0][2] - s[2][0] - s[2][1] - s[2][2]) / 3);
        put(face.measurements.values, Classifiers.Measurements.YAW, 0.9f * (s[0][2] + s[1][2] + s[2][2] - s[0][0] - s[1][0] - s[2][0]) / 3);
        put(face.measurements.values, Classifiers.Measurements.ROLL, 0.9f * (s[0][2] - s[0][0]));
        face.measurements.interocularDistance = uprightWidth / 9;
        face.emojis.smiley = face.expressions.getSmile();
        face.emojis.laughing = face.expressions.getSmile() * face.expressions.getBrowRaise() / 100;
        face.emojis.wink = Math.abs(s[1][0] - s[1][2]);
        faces = Collections.singletonList(face);
        return true;
    }

    private void put(float[] values, Classifiers.Classifier classifier, float score) {
        if (enabled.contains(classifier)) {
            values[((Enum<?>) classifier).ordinal()] = score;
        }
    }
}
