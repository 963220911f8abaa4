package com.github.florent37.camerafragment.listeners;

/**
 * STAND-IN for the florent37 CameraFragment library (see CameraFragment): what a capture made.
 */
public interface CameraFragmentResultListener {
    void onVideoRecorded(String filePath);

    void onPhotoTaken(byte[] bytes, String filePath);
}
