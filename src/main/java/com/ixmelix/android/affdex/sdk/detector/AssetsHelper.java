package com.ixmelix.android.affdex.sdk.detector;

/**
 * Locates the face engine's classifier data. The engine in use (AffdexFaceJNIWrapper) computes its
 * metrics from the pixels alone and reads no data, so there is nothing to locate.
 */
class AssetsHelper {
}
