/*
 * Feeds the video analyzer a fake one-second file of six uniformly grey frames. It checks that a
 * smile line is logged for each frame that holds a face, with the expected value, in frame order.
 * Because the frames are uniform, every cell of the grid has the frame's shade: a black frame has
 * no face, and any other shade is a face whose smile comes from that same shade.
 */
package com.peltalio.velo.Trial;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.peltalio.velo.Trial.VideoAnalyzer.VideoAnalyzer;
import com.peltalio.velo.Wait;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class VideoAnalyzerTest {

    @Test
    public void eachFaceOfTheFileIsLoggedWithItsSmile() {
        String path = "/sdcard/DCIM/Travelista/video.mp4";
        // one second of video, read at five frames a second from 0 to 1 s: faces of two smiles in
        // four frames, none in two
        int[] shades = {0x80, 0xC0, 0x00, 0x80, 0x00, 0xC0};
        for (int i = 0; i < shades.length; i++) {
            Bitmap frame = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(shades[i], shades[i], shades[i]));
            // Frame times are in microseconds: i*200 000 us places frames at 0, 0.2, ... 1.0 s.
            ShadowMediaMetadataRetriever.addFrame(path, i * 200_000L, frame);
        }
        // The duration is given in milliseconds as a string, the way MediaMetadataRetriever
        // reports it.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");

        Robolectric.buildActivity(VideoAnalyzer.class, new Intent(RuntimeEnvironment.getApplication(), VideoAnalyzer.class).putExtra("VIDEOPATH", path)).setup();
        // Waits until all four face frames have been logged.
        Wait.until(() -> smiles().size() == 4);
        // the face engine's smile is the brightness of the frame's bottom middle, 0 to 100
        List<String> expected = new ArrayList<>();
        for (int shade : new int[]{0x80, 0xC0, 0x80, 0xC0}) {
            // A float is appended to the prefix, for example 0x80 gives 128*100/255, about 50.2.
            expected.add("MASUK SINI SKRG" + shade * 100f / 255);
        }
        assertEquals(expected, smiles());
    }

    private static List<String> smiles() {
        List<String> smiles = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyzeVideo")) {
            // Only lines with this prefix are counted, so any other logging under the tag doesn't
            // affect the count.
            if (item.msg.startsWith("MASUK SINI SKRG")) {
                smiles.add(item.msg);
            }
        }
        return smiles;
    }
}
