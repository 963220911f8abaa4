/*
 * Is given to the analytics session when a detector starts with analytics on.
 */
package com.ixmelix.android.affdex.sdk.detector;

/**
 * Where a detector's frames come from.
 */
enum DetectorType {
    CAMERA,
    VIDEO,
    FRAME,
    PHOTO
}
