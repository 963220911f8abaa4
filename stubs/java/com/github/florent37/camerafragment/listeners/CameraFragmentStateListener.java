package com.github.florent37.camerafragment.listeners;

import java.io.File;

/**
 * STAND-IN for the florent37 CameraFragment library (see CameraFragment): the camera's changes of
 * state.
 */
public interface CameraFragmentStateListener {
    void onCurrentCameraBack();

    void onCurrentCameraFront();

    void onFlashAuto();

    void onFlashOn();

    void onFlashOff();

    void onCameraSetupForPhoto();

    void onCameraSetupForVideo();

    void onRecordStatePhoto();

    void onRecordStateVideoReadyForRecord();

    void onRecordStateVideoInProgress();

    void onStartVideoRecord(File outputFile);

    void onStopVideoRecord();

    void shouldRotateControls(int degrees);
}
