package com.github.florent37.camerafragment.listeners;

/**
 * STAND-IN for the florent37 CameraFragment library (see CameraFragment): the texts shown while a
 * video records.
 */
public interface CameraFragmentVideoRecordTextListener {
    void setRecordSizeText(long size, String text);

    void setRecordSizeTextVisible(boolean visible);

    void setRecordDurationText(String text);

    void setRecordDurationTextVisible(boolean visible);
}
