/*
 * Holds a single flag that is set once in the constructor and only read afterwards.
 */
package com.ixmelix.android.affdex.sdk.detector;

/**
 * Tells the face engine whether frames are single still images (static) or a sequence in time.
 */
class ClassifierConfig {
    private final boolean isStatic;

    ClassifierConfig(boolean isStatic) {
        this.isStatic = isStatic;
    }

    boolean isStatic() {
        return isStatic;
    }
}
