/*
 * Plays a three-second video on the player screen with a front camera registered for Robolectric.
 * It feeds one camera frame per second of looper time. When the video's length is reached, the
 * screen must finish, release the camera and start the statistics screen. That screen receives
 * per-second emotion maps, overall percentages, the duration, the accuracy, the id and the title.
 */
package com.peltalio.velo.Velo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.webkit.WebView;

import com.peltalio.velo.Frames;
import com.peltalio.velo.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"deprecation", "unchecked"})
public class VeloYoutubePlayerTest {

    @Test
    public void aWatchedVideoEndsInItsStatisticsWithTheSecondsRecorded() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Only the facing is set; unlike VeloSelfieFinderTest, the orientation keeps its default.
        ShadowCamera.addCameraInfo(0, front);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VeloYoutubePlayer.class)
                .putExtra("YOUTUBE_VIDEO_ID", "v03").putExtra("YOUTUBE_VIDEO_TITTLE", "Youtuber lucu bikin ngakak").putExtra("YOUTUBE_VIDEO_DURATION", "PT3S");
        VeloYoutubePlayer activity = Robolectric.buildActivity(VeloYoutubePlayer.class, intent).setup().get();
        // The shadow WebView records the last URL loaded: the video's embed page with autoplay=1.
        assertEquals("https://www.youtube.com/embed/v03?autoplay=1", shadowOf((WebView) activity.findViewById(R.id.velo_player_video)).getLastLoadedUrl());

        // Two reflective reads: the activity's "detector" field, then that detector's "camera"
        // field.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "detector"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // a joyful face in the first second, a sad one in the second, a fearful one in the third,
        // where the video of three seconds ends: the seconds 1 and 2 are recorded, as the chart plots
        for (int[] cells : new int[][]{{0, 0, 0, 0, 128, 0, 0, 255, 0}, {0, 255, 0, 0, 128, 0, 0, 0, 0}, {0, 0, 255, 0, 128, 0, 0, 0, 0}}) {
            shadowOf(camera).invokePreviewCallback(Frames.nv21(size.width, size.height, cells));
            // Each frame is followed by one second of looper time, so the frames fall at 0 s, 1 s
            // and 2 s of playback.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        assertTrue(activity.isFinishing());
        Intent statistic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VeloVideoImpressionStatistic.class.getName(), statistic.getComponent().getClassName());
        // Only seconds 1 and 2 are keys. Each maps to 100 for the emotion seen in that second and
        // 0 otherwise.
        assertEquals(Map.of(1, 100f, 2, 0f), statistic.getSerializableExtra("JOY"));
        assertEquals(Map.of(1, 0f, 2, 100f), statistic.getSerializableExtra("SAD"));
        assertEquals(Map.of(1, 0f, 2, 0f), statistic.getSerializableExtra("FEAR"));
        assertEquals(Map.of(1, 0f, 2, 0f), statistic.getSerializableExtra("NETRAL"));
        HashMap<Integer, Float> percentage = (HashMap<Integer, Float>) statistic.getSerializableExtra("PERCENTAGE");
        // Over the two recorded seconds, joy (key 1) is 100 once and 0 once: (100 + 0) / 2 = 50.
        // Sad (key 5) is also 50, and every other key is 0.
        assertEquals(Map.of(1, 50f, 2, 0f, 3, 0f, 4, 0f, 5, 50f, 6, 0f), percentage);
        assertEquals(3, statistic.getLongExtra("DURATION", 0));
        // a face in every frame, from 0 to 2 s
        assertEquals(100f, statistic.getFloatExtra("ACCURACY", 0), 0.01f);
        assertEquals("v03", statistic.getStringExtra("ID"));
        assertEquals("Youtuber lucu bikin ngakak", statistic.getStringExtra("TITTLE"));
        // The camera is released once the player hands off to the statistics screen.
        assertTrue(shadowOf(camera).isReleased());
    }
}
