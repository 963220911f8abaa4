package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * STAND-IN for the florent37 CameraFragment library (see CameraFragment): the settings button.
 */
public class CameraSettingsView extends AppCompatButton {

    public CameraSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Settings");
    }
}
