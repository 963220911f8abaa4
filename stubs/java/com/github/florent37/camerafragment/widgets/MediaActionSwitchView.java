package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * STAND-IN for the florent37 CameraFragment library (see CameraFragment): the photo/video switch,
 * naming a mode.
 */
public class MediaActionSwitchView extends AppCompatButton {

    public MediaActionSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayActionWillSwitchVideo();
    }

    public void displayActionWillSwitchPhoto() {
        setText("Photo");
    }

    public void displayActionWillSwitchVideo() {
        setText("Video");
    }
}
