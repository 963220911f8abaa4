/*
 * Runs a small draggable overlay window on top of other apps that shows the front camera preview
 * and feeds its frames to a face detector. onCreate adds the overlay to the WindowManager, starts
 * the detector with this service as its image listener, and wires the drag and close handlers.
 * onImageResults then receives each batch of detected faces and prints a joy, sadness or neutral
 * label for each one. The close button stops the service, and onDestroy then removes the overlay
 * and stops the detector, which both onCreate set up.
 */
package com.peltalio.velo.Velo;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.ixmelix.android.affdex.sdk.Frame;
import com.ixmelix.android.affdex.sdk.detector.CameraDetector;
import com.ixmelix.android.affdex.sdk.detector.Detector;
import com.ixmelix.android.affdex.sdk.detector.Face;
import com.peltalio.velo.R;

import java.util.List;

/**
 * Velo with floating Widget that show image of the front camera and detect the user emotion.
 */
public class VeloFloatingCamera extends Service implements Detector.ImageListener {

    private static final String TAG = "Floating_Camera";
    CameraDetector detector;

    View mFloatingView;

    WindowManager windowManager;

    @Override
    public void onCreate() {
        super.onCreate();

        //getting windows services and inflating the floating widget layout
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        //default customize size for the widget
        int size_in_devc_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        // applyDimension multiplies by the display density, so at a density of 2.0 the 80 dip
        // height becomes 160 px and the 60 dip width becomes 120 px.
        int size_in_devc_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

        // TYPE_PHONE lets the view draw above other apps, and FLAG_NOT_FOCUSABLE keeps key input
        // going to the window underneath rather than to this overlay.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                //specific device width and height
                size_in_devc_width,
                size_in_devc_height,

                //overlay options to specify this float view would be drawn ontop.
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // anchor the widget to the top-left corner of the screen.
        params.gravity = Gravity.TOP | Gravity.START;
        //the default position on the screen of the floating widget.
        params.x = 10;
        // With TOP | START gravity these offsets are measured in pixels from the top-left corner,
        // so the widget starts 10 px in and 100 px down.
        params.y = 100;

        // A null parent is passed because the view is attached directly to the WindowManager on
        // the next line, not to a view hierarchy.
        mFloatingView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_floatcam, null);

        windowManager.addView(mFloatingView, params);

        //Initializing Ixmelix camera
        SurfaceView cameraPreview = mFloatingView.findViewById(R.id.previewFrame);

        CameraDetector.CameraType type = CameraDetector.CameraType.CAMERA_FRONT;
        // The preview SurfaceView must already be attached to the window before the detector is
        // built on it, which is why addView comes first.
        detector = new CameraDetector(getApplicationContext(), type, cameraPreview,1, Detector.FaceDetectorMode.LARGE_FACES);
        // Registering this service as the listener routes every processed frame to onImageResults;
        // only joy and sadness are switched on, so those are the only scores the results use.
        detector.setImageListener(this);
        detector.setDetectJoy(true);
        detector.setDetectSadness(true);

        detector.setMaxProcessRate(5);

        detector.start();

        try {
            //hooking the touch listener to the floating widget
            //for the drag moving
            mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                private float initialTouchX;
                private float initialTouchY;
                private int initialX;
                private int initialY;
                // This holds the same params object that was passed to addView, so changing x and
                // y here moves the window that is already on screen.
                private WindowManager.LayoutParams paramsF = params;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // The window position and raw screen coordinates are recorded at
                        // touch-down; returning true is what makes Android deliver the following
                        // MOVE events to this listener.
                        case MotionEvent.ACTION_DOWN:
                            System.out.println("Touch ACTION_DOWN");
                            initialX = paramsF.x;
                            initialY = paramsF.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            System.out.println("Touch ACTION_UP");
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            System.out.println("Touch ACTION_MOVE");
                            // The new position is the start position plus the finger's travel: for
                            // example, with x = 10 at touch-down and the finger moving from raw x
                            // 300 to 350, x becomes 60.
                            paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                            paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);

                            windowManager.updateViewLayout(mFloatingView, paramsF);
                            return true;
                    }
                    return false;
                }
            });

            //handling the close button click action with neat action
            ImageButton closeFloatingView = mFloatingView.findViewById(R.id.close);

            closeFloatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stopping the service by its own class makes Android call onDestroy, which
                    // removes the overlay and releases the camera.
                    Intent intent = new Intent(getApplicationContext(), VeloFloatingCamera.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    stopService(intent);
                }
            });


        }catch(Exception e){
            System.out.println(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mFloatingView != null){
            // The overlay was added to the WindowManager directly, so it stays on screen after the
            // service ends unless it is removed here.
            windowManager.removeView(mFloatingView);
            System.out.println("Channel VeloFloatingCamera Reset");
        }

        if (detector != null) {
            detector.stop();
            // Nulling the field makes a second pass through this block skip the stop call.
            detector = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onImageResults(List<Face> list, Frame frame, float v) {
        Face face;
        String fin ="";
        if (list == null)
            return;
        if (list.size() == 0)
            return;
        else{
            for(int i= 0; i<list.size();i++){
                face = list.get(i);
                int faceId = face.getId();
                float valuejoy = face.emotions.getJoy();
                float valuesad = face.emotions.getSadness();
                // Joy is checked first, so a face with joy 12 and sadness 40 is reported as "Happy
                // : 12.0". Sadness is reported only when joy is 10 or less and sadness is above 5;
                // anything else is neutral. The label is rebuilt for each face and only printed.
                if(valuejoy > 10){
                    fin = "Happy : "+valuejoy;
                    System.out.println(fin);
                }else if(valuesad>5) {
                    fin = "Sad : "+valuesad;
                    System.out.println(fin);
                }else{
                    fin = "Netral";
                    System.out.println(fin);
                }

            }
        }
    }
}
