package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * STAND-IN for the florent37 CameraFragment library (see CameraFragment): the front/back switch,
 * naming a camera.
 */
public class CameraSwitchView extends AppCompatButton {

    public CameraSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayFrontCamera();
    }

    public void displayFrontCamera() {
        setText("Front");
    }

    public void displayBackCamera() {
        setText("Back");
    }
}
