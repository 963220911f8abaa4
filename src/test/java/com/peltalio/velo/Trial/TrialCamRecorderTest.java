/*
 * Walks the recorder screen from launch to analysis. Permissions are granted in two steps: the
 * camera first, whose grant builds the screen, and then storage. The test switches to video,
 * records for one tick of the timer, stops, and checks that the analyzer is opened with the saved
 * file's path. That path must be in the DCIM folder under a time-based name that doesn't collide
 * with a second recording made a second later. Last it checks the camera switch label and the
 * settings dialog.
 */
package com.peltalio.velo.Trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.peltalio.velo.R;
import com.peltalio.velo.Screens;
import com.peltalio.velo.Trial.VideoAnalyzer.VideoAnalyzer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrialCamRecorderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRecordedVideoGoesToTheAnalyzer() throws Exception {
        // the first launch asks for the camera alone; its grant builds the screen, which asks for storage
        ActivityController<TrialCamRecorder> controller = Robolectric.buildActivity(TrialCamRecorder.class).setup();
        // The first request made on launch is for the camera alone.
        assertEquals(Manifest.permission.CAMERA, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand with request code 2, after the shadow application already
        // reports the permission as held.
        controller.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the work posted by the grant so the screen is built and its storage request has
        // been made.
        shadowOf(Looper.getMainLooper()).idle();
        TrialCamRecorder recorder = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(recorder).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage grant uses request code 3.
        recorder.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        TextView record = recorder.findViewById(R.id.trial5_btnrecordStart);

        // The "Photo" button switches the camera into video mode, which its toast confirms.
        Screens.button(recorder, "Photo").performClick();
        assertEquals("Camera setup for video", ShadowToast.getTextOfLatestToast());
        assertEquals("Record", record.getText().toString());
        record.performClick();
        assertEquals("Stop", record.getText().toString());
        // Advancing the clock 1100 ms lets the timer tick once, so it reads 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:01", ((TextView) recorder.findViewById(R.id.trial5_txtVideoTime)).getText().toString());
        // A second click on the same button stops recording and opens the analyzer.
        record.performClick();

        Intent analyzer = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoAnalyzer.class.getName(), analyzer.getComponent().getClassName());
        String video = analyzer.getStringExtra("VIDEOPATH");
        // named after the time it was taken
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Travelista", new File(video).getParent());
        // The file name is video_ followed by two 2-digit groups, a 4-digit group and three
        // 2-digit groups, then .mp4.
        assertTrue(video, new File(video).getName().matches("video_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        assertTrue(new File(video).exists());
        // a second video does not overwrite the first
        Thread.sleep(1000);
        // Record, then stop at once.
        record.performClick();
        record.performClick();
        String second = shadowOf(app).getNextStartedActivity().getStringExtra("VIDEOPATH");
        assertNotEquals(video, second);
        assertTrue(new File(video).exists() && new File(second).exists());

        Screens.button(recorder, "Front").performClick();
        assertEquals("Camera Front Used", ShadowToast.getTextOfLatestToast());
        // After switching to the front camera, the button offers the other one.
        assertEquals("Back", ((TextView) recorder.findViewById(R.id.trial5_btnSwitchCam)).getText().toString());
        Screens.button(recorder, "Settings").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
