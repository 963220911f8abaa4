/*
 * Groups the metric names into four enums that share the Classifier interface. Detectors can
 * therefore switch any metric on or off the same way, and Face can index its value arrays by
 * ordinal. The private constructor keeps the holder from being instantiated.
 */
package com.ixmelix.android.affdex.sdk.detector;

import java.util.Locale;

/**
 * The metrics a detector can be set to compute. The order of each enum is the order of the
 * matching values array of a Face.
 */
public final class Classifiers {

    private Classifiers() {
    }

    public interface Classifier {
        String name();

        /**
         * The metric's id in analytics events: its name in lower case, marked "_static" when the
         * engine reads still images.
         */
        default String getId(boolean isStatic) {
            // For example, SMILE gives "smile", or "smile_static" for still images. Locale.ROOT
            // keeps the lower-casing the same under every device locale.
            return name().toLowerCase(Locale.ROOT) + (isStatic ? "_static" : "");
        }
    }

    public enum Appearance implements Classifier {
        GENDER, GLASSES, AGE, ETHNICITY
    }

    public enum Emotions implements Classifier {
        ANGER, DISGUST, FEAR, JOY, SADNESS, SURPRISE, VALENCE
    }

    public enum Expressions implements Classifier {
        BROW_FURROW, BROW_RAISE, SMILE
    }

    /**
     * Head orientation, in degrees.
     */
    public enum Measurements implements Classifier {
        PITCH, YAW, ROLL
    }
}
