package com.github.florent37.camerafragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * STAND-IN for the florent37 CameraFragment library (a camera device's screen; the library is not
 * served), called members only. Its camera sees nothing: the preview is a dark panel, a photo is a
 * black JPEG written to &lt;folder&gt;/&lt;name&gt;.jpg, and a video is an empty &lt;folder&gt;/&lt;name&gt;.mp4,
 * begun by one capture and ended by the next while the text listener is told its duration each
 * second. Its listeners hear each change of camera, mode, record state and flash.
 */
public class CameraFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraFragmentStateListener stateListener;
    private CameraFragmentVideoRecordTextListener textListener;
    private boolean photo = true;
    private boolean front;
    private File recording;
    private CameraFragmentResultListener recordingListener;
    private int seconds;

    private final Runnable everySecond = new Runnable() {
        @Override
        public void run() {
            if (textListener != null) {
                textListener.setRecordDurationText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }
            seconds++;
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The configuration is ignored. The library's newInstance passes it to the fragment, which
     * sets itself up by it.
     */
    public static CameraFragment newInstance(Configuration configuration) {
        return new CameraFragment();
    }

    public void setStateListener(CameraFragmentStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setTextListener(CameraFragmentVideoRecordTextListener textListener) {
        this.textListener = textListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preview = new View(inflater.getContext());
        preview.setBackgroundColor(Color.DKGRAY);
        return preview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (stateListener != null) {
            stateListener.onCurrentCameraBack();
            stateListener.onCameraSetupForPhoto();
        }
    }

    public void switchActionPhotoVideo() {
        photo = !photo;
        if (stateListener != null) {
            if (photo) {
                stateListener.onCameraSetupForPhoto();
            } else {
                stateListener.onCameraSetupForVideo();
            }
        }
    }

    public void switchCameraTypeFrontBack() {
        front = !front;
        if (stateListener != null) {
            if (front) {
                stateListener.onCurrentCameraFront();
            } else {
                stateListener.onCurrentCameraBack();
            }
        }
    }

    public void takePhotoOrCaptureVideo(CameraFragmentResultListener resultListener, String directoryPath, String fileName) {
        new File(directoryPath).mkdirs();
        if (photo) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Every photo is the same blank 64 by 48 bitmap, while the library returns what the
            // camera saw.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            File file = new File(directoryPath, fileName + ".jpg");
            write(file, jpeg.toByteArray());
            resultListener.onPhotoTaken(jpeg.toByteArray(), file.getPath());
        } else if (recording == null) {
            recording = new File(directoryPath, fileName + ".mp4");
            recordingListener = resultListener;
            seconds = 0;
            if (stateListener != null) {
                stateListener.onStartVideoRecord(recording);
                stateListener.onRecordStateVideoInProgress();
            }
            everySecond.run();
        } else {
            handler.removeCallbacks(everySecond);
            // The library's recorder fills this file while recording. Here the file is only
            // created, empty, when recording stops.
            write(recording, new byte[0]);
            if (stateListener != null) {
                stateListener.onStopVideoRecord();
                stateListener.onRecordStateVideoReadyForRecord();
            }
            recordingListener.onVideoRecorded(recording.getPath());
            recording = null;
        }
    }

    public void openSettingDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Flash")
                .setItems(new CharSequence[]{"Auto", "On", "Off"}, (dialog, which) -> {
                    if (stateListener == null) {
                        return;
                    }
                    if (which == 0) {
                        stateListener.onFlashAuto();
                    } else if (which == 1) {
                        stateListener.onFlashOn();
                    } else {
                        stateListener.onFlashOff();
                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(everySecond);
    }

    private static void write(File file, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + file, e);
        }
    }
}
