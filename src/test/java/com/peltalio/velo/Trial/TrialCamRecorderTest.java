package com.peltalio.velo.Trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrialCamRecorderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRecordedVideoGoesToTheAnalyzer() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TrialCamRecorder recorder = Robolectric.buildActivity(TrialCamRecorder.class).setup().get();
        TextView record = recorder.findViewById(R.id.trial5_btnrecordStart);

        Screens.button(recorder, "Photo").performClick();
        assertEquals("Camera setup for video", ShadowToast.getTextOfLatestToast());
        assertEquals("Record", record.getText().toString());
        record.performClick();
        assertEquals("Stop", record.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:01", ((TextView) recorder.findViewById(R.id.trial5_txtVideoTime)).getText().toString());
        record.performClick();

        String video = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Travelista/video_dd_MM_yyyy_hh_mm_ss.mp4";
        assertTrue(new File(video).exists());
        Intent analyzer = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoAnalyzer.class.getName(), analyzer.getComponent().getClassName());
        assertEquals(video, analyzer.getStringExtra("VIDEOPATH"));

        Screens.button(recorder, "Front").performClick();
        assertEquals("Camera Front Used", ShadowToast.getTextOfLatestToast());
        assertEquals("Back", ((TextView) recorder.findViewById(R.id.trial5_btnSwitchCam)).getText().toString());
        Screens.button(recorder, "Settings").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
