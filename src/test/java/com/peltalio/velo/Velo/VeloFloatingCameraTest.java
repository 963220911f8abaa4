/*
 * Runs the floating camera overlay service with one front camera registered. It feeds three
 * preview frames and moves the overlay with a drag, capturing System.out throughout so it can
 * check the exact lines printed for each frame and each touch. Then it checks the overlay's new
 * window position, that the close button stops the service, and that destroying the service
 * releases the camera and detaches the view.
 */
package com.peltalio.velo.Velo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.peltalio.velo.Frames;
import com.peltalio.velo.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class VeloFloatingCameraTest {

    @Test
    public void overlayShowsTheFrontCameraPrintsEachFrameMovesAndCloses() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera id 0 as front facing, so the service can find and open it.
        ShadowCamera.addCameraInfo(0, front);
        ServiceController<VeloFloatingCamera> controller = Robolectric.buildService(VeloFloatingCamera.class).create();
        VeloFloatingCamera service = controller.get();
        assertTrue(service.mFloatingView.isAttachedToWindow());

        // Reflection reads the detector's camera field to reach the camera that the preview frames
        // are fed through.
        Camera camera = ReflectionHelpers.getField(service.detector, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each line reach the buffer as it is printed.
        System.setOut(new PrintStream(printed, true));
        try {
            // Each frame has a face in the centre cell; the first lights the bottom middle fully
            // (joy), the second lights the top middle fully (sadness), and the third lights
            // neither.
            for (int[] cells : new int[][]{{0, 0, 0, 0, 128, 0, 0, 255, 0}, {0, 255, 0, 0, 128, 0, 0, 0, 0}, {0, 0, 0, 0, 128, 0, 0, 0, 0}}) {
                shadowOf(camera).invokePreviewCallback(Frames.nv21(size.width, size.height, cells));
                // Lets each frame's work on the main looper finish before the next frame is sent.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }

            long t = SystemClock.uptimeMillis();
            service.mFloatingView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
            // The move is 50 px right and 40 px down from the down point.
            service.mFloatingView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 340, 0));
        } finally {
            // Restored in finally, so a failure doesn't leave the test runner's output captured.
            System.setOut(out);
        }
        // A full 255 cell prints as 100.0, and the face without joy or sadness prints as neutral.
        assertEquals("Happy : 100.0\nSad : 100.0\nNetral\nTouch ACTION_DOWN\nTouch ACTION_MOVE\n", printed.toString());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.mFloatingView.getLayoutParams();
        // The window position ends at 60, 140 after the drag.
        assertEquals(60, params.x);
        assertEquals(140, params.y);

        service.mFloatingView.findViewById(R.id.close).performClick();
        assertEquals(VeloFloatingCamera.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // Both checks use objects taken before destroy: the camera must be released and the
        // overlay must no longer have a parent.
        assertTrue(shadowOf(camera).isReleased());
        assertNull(service.mFloatingView.getParent());
    }
}
