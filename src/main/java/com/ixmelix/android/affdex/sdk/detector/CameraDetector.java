/*
 * Opens a device camera, shows its preview on the given SurfaceView and passes the preview frames
 * to Detector.process as NV21 byte frames. startSource chooses the camera and derives the upright
 * turn from the sensor's mount angle and the display angle. It then reports the preview size and
 * that turn to the listener. The preview starts once the surface exists, and incoming frames are
 * thinned in time to maxProcessRate.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.ixmelix.android.affdex.sdk.Frame;

import java.io.IOException;

/**
 * Detects faces in the preview frames of a device camera, shown on the given SurfaceView.
 */
@SuppressWarnings("deprecation")
public class CameraDetector extends Detector implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public enum CameraType {
        CAMERA_FRONT,
        CAMERA_BACK
    }

    public interface CameraEventListener {
        void onCameraSizeSelected(int cameraWidth, int cameraHeight, Frame.ROTATE rotation);
    }

    private final CameraType cameraType;
    private final SurfaceView cameraPreviewView;
    /**
     * Must be set before start() to receive onCameraSizeSelected, which is called only from
     * startSource.
     */
    private CameraEventListener cameraEventListener;
    private Camera camera;
    private Camera.Size previewSize;
    private Frame.ROTATE rotation;
    private long startTime;
    /**
     * Holds the seconds since start of the last frame passed on. A value of -1 means no frame has
     * been passed yet, so the first frame always passes.
     */
    private float lastProcessedTimestamp;

    public CameraDetector(Context context, CameraType cameraType, SurfaceView cameraPreviewView, int maxNumFaces, FaceDetectorMode faceDetectorMode) {
        super(context, DetectorType.CAMERA);
        this.cameraType = cameraType;
        this.cameraPreviewView = cameraPreviewView;
    }

    public void setOnCameraEventListener(CameraEventListener cameraEventListener) {
        this.cameraEventListener = cameraEventListener;
    }

    /**
     * Opens the first camera facing as the CameraType says; throws IllegalStateException when the
     * device has none.
     */
    @Override
    void startSource() {
        int facing = cameraType == CameraType.CAMERA_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop also tests camera == null, so it stops at the first match and info keeps that
        // camera's details for the orientation below.
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                camera = Camera.open(id);
            }
        }
        if (camera == null) {
            throw new IllegalStateException("No " + cameraType + " on this device");
        }
        // getRotation gives 0 to 3 quarter turns, so multiplying by 90 gives the display's
        // rotation in degrees.
        int display = 90 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        boolean front = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The front sensor adds the display rotation to its mount angle, while the back sensor
        // subtracts it, with +360 keeping the result non-negative. A back camera at 90 on a
        // display turned 90 gives 0, and a front camera at 270 with display 90 gives (270+90)%360
        // = 0.
        int upright = front ? (info.orientation + display) % 360 : (info.orientation - display + 360) % 360;
        rotation = Frame.ROTATE.values()[upright / 90];
        // The front preview is mirrored, so it is turned the other way: upright 90 becomes 270.
        camera.setDisplayOrientation(front ? (360 - upright) % 360 : upright);
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        startTime = SystemClock.elapsedRealtime();
        lastProcessedTimestamp = -1;

        SurfaceHolder holder = cameraPreviewView.getHolder();
        holder.addCallback(this);
        Surface surface = holder.getSurface();
        // addCallback does not report a surface that already exists, so in that case the preview
        // is started here directly.
        if (surface != null && surface.isValid()) {
            surfaceCreated(holder);
        }
        if (cameraEventListener != null) {
            cameraEventListener.onCameraSizeSelected(previewSize.width, previewSize.height, rotation);
        }
    }

    @Override
    void stopSource() {
        cameraPreviewView.getHolder().removeCallback(this);
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Takes one frame per 1/maxProcessRate seconds and drops those in between.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        float timestamp = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        // The minimum gap between kept frames is 1/maxProcessRate. At 5 that is 0.2 s, so a frame
        // 0.15 s after the last kept one is dropped and one 0.21 s after it is kept.
        if (lastProcessedTimestamp >= 0 && timestamp - lastProcessedTimestamp < 1 / maxProcessRate) {
            return;
        }
        lastProcessedTimestamp = timestamp;
        Frame.ByteArrayFrame frame = new Frame.ByteArrayFrame(data, previewSize.width, previewSize.height);
        frame.setTargetRotation(rotation);
        process(frame, timestamp);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraDetector", "no preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
