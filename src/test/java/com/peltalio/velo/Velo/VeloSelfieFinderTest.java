/*
 * Tests the selfie emotion finder. Before each test it registers a front camera turned 90 degrees,
 * grants the camera permission and opens the screen. It then advances the main looper past the
 * detector's delayed start and takes the detector's camera and preview size by reflection. frame()
 * pushes synthetic NV21 preview frames through that camera's preview callback, then runs the
 * looper so the results reach the views. The tests cover the preview's sizing, the dashboard text,
 * the hand-off of the most-seen emotion to the search screen, analytics files written under the
 * cache directory, and when the camera runs.
 */
package com.peltalio.velo.Velo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltalio.velo.Frames;
import com.peltalio.velo.R;
import com.peltalio.velo.Wait;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class VeloSelfieFinderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<VeloSelfieFinder> controller;
    private Camera camera;
    private Camera.Size size;

    @Before
    public void openTheFinderOnTheFrontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // An orientation of 90 means frames must turn a quarter to stand upright, which the aspect
        // check in the first test depends on.
        front.orientation = 90;
        ShadowCamera.addCameraInfo(0, front);
        // Granted before the screen is built, so it finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(VeloSelfieFinder.class).setup().visible();
        // the detector starts two seconds after the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The detector keeps its camera in a field named "camera", read here by reflection; it
        // only exists after the delayed start that the idle above lets run.
        camera = ReflectionHelpers.getField(controller.get().detector, "camera");
        size = camera.getParameters().getPreviewSize();
    }

    private void frame(int... cells) {
        // The frame is built at the preview's own width and height from the grid of cells.
        shadowOf(camera).invokePreviewCallback(Frames.nv21(size.width, size.height, cells));
        // 150 ms of looper time lets the work the callback posts to the main thread run before the
        // views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    @Test
    public void dashboardFollowsTheFramesThenTheSearchOpensWithTheMostSeenEmotion() throws Exception {
        VeloSelfieFinder finder = controller.get();
        // the camera's frames are turned a quarter to stand upright, so the preview takes the turned aspect
        View container = finder.findViewById(R.id.fitur_trial_svContainer);
        ViewGroup.LayoutParams preview = finder.findViewById(R.id.fitur_trial_sv).getLayoutParams();
        // Height over width because the frame is turned. For a 640x480 preview in a 1080x1920
        // container, 480/640 = 0.75 and min(1080, 1920*0.75=1440) gives 1080.
        float cameraAspect = size.height / (float) size.width;
        assertEquals(Math.min(container.getWidth(), (int) (container.getHeight() * cameraAspect)), preview.width);

        // rows of the turned frame: the sensor's left column is the upright top row
        frame(0, 0, 0, 255, 128, 0, 0, 0, 0);
        assertEquals("Joy: 0.00 %", text(finder, R.id.velo_selfie_tx1));
        assertEquals("Sad: 100.00 %", text(finder, R.id.velo_selfie_tx2));
        frame(0, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals("No Face Detected", text(finder, R.id.velo_selfie_tx1));
        frame(0, 0, 0, 0, 128, 255, 0, 0, 0);
        assertEquals("Joy: 100.00 %", text(finder, R.id.velo_selfie_tx1));
        // A second joyful frame makes joy the most-seen emotion, two frames against one sad frame.
        frame(0, 0, 0, 0, 128, 255, 0, 0, 0);

        // This waits in real time rather than advancing the looper; afterwards the test polls
        // until the finder finishes itself.
        Thread.sleep(3200);
        Wait.until(finder::isFinishing);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(VeloSearchResultEm.class.getName(), search.getComponent().getClassName());
        // The emotion is passed in lower case, while the dashboard shows "Joy".
        assertEquals("joy", search.getStringExtra("VELO_SELFIE_EMOTION"));
    }

    @Test
    public void analyticsSendTheSessionToTheStream() throws Exception {
        // One frame with a face and one without; both show up as "frame" records below.
        frame(0, 0, 0, 0, 128, 255, 0, 0, 0);
        frame(0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Going back ends the session, which is what the test expects to send the analytics.
        controller.get().onBackPressed();

        // Records are expected in a file named after the stream under firehose/delivered, one JSON
        // object per line.
        File stream = new File(app.getCacheDir(), "firehose/delivered/YOUR_FIREHOSE_STREAM_NAME");
        Wait.until(stream::exists);
        // Waiting for the pending file to vanish ensures every record has moved to the delivered
        // file before it is read.
        Wait.until(() -> !new File(app.getCacheDir(), "firehose/pending/YOUR_FIREHOSE_STREAM_NAME").exists());
        List<String> records = Files.readAllLines(stream.toPath());
        // The order is a "start" record, then one record per frame, then a closing record.
        JSONObject start = new JSONObject(records.get(0));
        assertEquals("start", start.getString("event"));
        assertEquals("Velo", start.getString("appName"));
        assertEquals(1, start.getInt("appVersion"));
        assertTrue(start.getJSONArray("emotions").toString().contains("joy"));
        JSONObject face = new JSONObject(records.get(1));
        assertEquals("frame", face.getString("event"));
        assertEquals(100, face.getJSONArray("emo").getInt(3));
        assertEquals("frame", new JSONObject(records.get(2)).getString("event"));
        // The count of 2 matches the two frames sent.
        assertEquals(2, new JSONObject(records.get(3)).getInt("count"));
    }

    @Test
    public void theCameraRunsOnlyWhileTheScreenIsInFront() {
        // another app in front: the camera is let go, and taken again on return
        controller.pause();
        // Pausing alone is enough to stop the detector.
        assertFalse(controller.get().detector.isRunning());
        controller.resume();
        // Idling runs the work that resume posts to the main looper, which restarts the detector.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().detector.isRunning());
        // The first screen is closed completely before the next screens are built.
        controller.pause().stop().destroy();

        // left before the delayed start: it never starts
        ActivityController<VeloSelfieFinder> left = Robolectric.buildActivity(VeloSelfieFinder.class).setup().pause().stop().destroy();
        // Idling past the two-second delay shows that the start queued at creation is dropped once
        // the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(left.get().detector.isRunning());

        // the permission dialog stays over the screen past the delay: the camera starts once it is granted
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Pausing after setup stands for the permission dialog covering the screen.
        ActivityController<VeloSelfieFinder> asked = Robolectric.buildActivity(VeloSelfieFinder.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(asked.get().detector.isRunning());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result is handed straight to the screen's callback with request code 2 and a granted
        // result, as the system would deliver it.
        asked.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        asked.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked.get().detector.isRunning());
        // Once the camera runs, the progress bar is hidden.
        assertEquals(View.INVISIBLE, asked.get().findViewById(R.id.velo_selfie_pb).getVisibility());
    }

    private static String text(VeloSelfieFinder finder, int id) {
        return ((TextView) finder.findViewById(id)).getText().toString();
    }
}
