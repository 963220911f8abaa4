/*
 * Holds one detected face as plain data: an id, landmark points and five groups of metrics.
 * Emotions, expressions and head orientation sit in public float arrays indexed by the ordinal of
 * the matching Classifiers enum, and the getters just pick that slot. Writers must fill the arrays
 * in the same order. The emoji scores and the eye distance are package-private fields, so only
 * code in the detector package can set them.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.graphics.PointF;

/**
 * One face found in a frame, with its metrics. A metric that the detector was not set to compute
 * stays 0.
 */
public class Face {
    public final Appearance appearance = new Appearance();
    public final Emojis emojis = new Emojis();
    public final Emotions emotions = new Emotions();
    public final Expressions expressions = new Expressions();
    public final Measurements measurements = new Measurements();
    private final int id;
    /**
     * Is returned as held, not copied, so a caller that changes the array changes this face's
     * points.
     */
    private final PointF[] facePoints;

    Face(int id, PointF[] facePoints) {
        this.id = id;
        this.facePoints = facePoints;
    }

    public int getId() {
        return id;
    }

    public PointF[] getFacePoints() {
        return facePoints;
    }

    /**
     * Scores from 0 to 100, in the order of Classifiers.Emotions; valence runs from -100 to 100.
     */
    public static class Emotions {
        /**
         * Is sized from the enum, so a new constant in Classifiers.Emotions grows the array, and
         * reordering the enum changes which slot each getter reads.
         */
        public final float[] values = new float[Classifiers.Emotions.values().length];

        public float getAnger() {
            return values[Classifiers.Emotions.ANGER.ordinal()];
        }

        public float getDisgust() {
            return values[Classifiers.Emotions.DISGUST.ordinal()];
        }

        public float getFear() {
            return values[Classifiers.Emotions.FEAR.ordinal()];
        }

        public float getJoy() {
            return values[Classifiers.Emotions.JOY.ordinal()];
        }

        public float getSadness() {
            return values[Classifiers.Emotions.SADNESS.ordinal()];
        }

        public float getSurprise() {
            return values[Classifiers.Emotions.SURPRISE.ordinal()];
        }

        public float getValence() {
            // VALENCE is ordinal 6, the last element.
            return values[Classifiers.Emotions.VALENCE.ordinal()];
        }
    }

    /**
     * Scores from 0 to 100, in the order of Classifiers.Expressions.
     */
    public static class Expressions {
        public final float[] values = new float[Classifiers.Expressions.values().length];

        public float getBrowFurrow() {
            return values[Classifiers.Expressions.BROW_FURROW.ordinal()];
        }

        public float getBrowRaise() {
            return values[Classifiers.Expressions.BROW_RAISE.ordinal()];
        }

        public float getSmile() {
            return values[Classifiers.Expressions.SMILE.ordinal()];
        }
    }

    /**
     * Head orientation in degrees, in the order of Classifiers.Measurements, and the distance
     * between the eyes in pixels.
     */
    public static class Measurements {
        public final float[] values = new float[Classifiers.Measurements.values().length];
        public final Orientation orientation = new Orientation();
        /**
         * Has no setter and stays 0 unless detector-package code writes it.
         */
        float interocularDistance;

        public float getInterocularDistance() {
            return interocularDistance;
        }

        /**
         * Is an inner, non-static class, so it reads the values array of the Measurements that
         * holds it: pitch is element 0, yaw 1 and roll 2.
         */
        public class Orientation {
            public float getPitch() {
                return values[Classifiers.Measurements.PITCH.ordinal()];
            }

            public float getYaw() {
                return values[Classifiers.Measurements.YAW.ordinal()];
            }

            public float getRoll() {
                return values[Classifiers.Measurements.ROLL.ordinal()];
            }
        }
    }

    /**
     * Emoji likelihoods from 0 to 100.
     */
    public static class Emojis {
        float smiley;
        float laughing;
        float wink;

        public float getSmiley() {
            return smiley;
        }

        public float getLaughing() {
            return laughing;
        }

        public float getWink() {
            return wink;
        }
    }

    /**
     * What the face looks like; UNKNOWN where the engine does not tell.
     */
    public static class Appearance {
        /**
         * Each enum holds only UNKNOWN, so every getter below returns that constant whatever the
         * face.
         */
        public enum Gender { UNKNOWN }

        public enum Glasses { UNKNOWN }

        public enum Age { UNKNOWN }

        public enum Ethnicity { UNKNOWN }

        public Gender getGender() {
            return Gender.UNKNOWN;
        }

        public Glasses getGlasses() {
            return Glasses.UNKNOWN;
        }

        public Age getAge() {
            return Age.UNKNOWN;
        }

        public Ethnicity getEthnicity() {
            return Ethnicity.UNKNOWN;
        }
    }
}
