package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * STAND-IN for the florent37 CameraFragment library (see CameraFragment): the capture button, with
 * a word for its state.
 */
public class RecordButton extends AppCompatButton {

    public interface RecordButtonListener {
        void onRecordButtonClicked();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayPhotoState();
    }

    public void setRecordButtonListener(RecordButtonListener listener) {
        setOnClickListener(view -> listener.onRecordButtonClicked());
    }

    public void displayPhotoState() {
        setText("Photo");
    }

    public void displayVideoRecordStateReady() {
        setText("Record");
    }

    public void displayVideoRecordStateInProgress() {
        setText("Stop");
    }
}
