/*
 * Robolectric tests of FirehoseAgent that read back the file it writes under the cache directory,
 * one JSON record per line. The first test checks that a hundred frames stay unwritten and that
 * the next frame writes everything. The second checks that frame-detector times count from the
 * first frame and that the stop record is written.
 */
package com.ixmelix.android.affdex.sdk.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.peltalio.velo.Wait;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirehoseAgentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File stream = new File(context.getCacheDir(), "firehose/delivered/YOUR_FIREHOSE_STREAM_NAME");

    @Test
    public void recordsAreSubmittedOnEveryHundredthFrame() throws Exception {
        FirehoseAgent agent = new FirehoseAgent(context);
        agent.enable();
        agent.startSession(new AffdexFaceJNIWrapper(), DetectorType.CAMERA);
        for (int frame = 0; frame < 100; frame++) {
            agent.frameProcessed(frame, frame, Collections.<Face>emptyList());
        }
        // Gives any background writer time to act before asserting that frames 0 to 99 wrote
        // nothing.
        Thread.sleep(100);
        assertFalse(stream.exists());

        agent.frameProcessed(100, 100, Collections.<Face>emptyList());
        // 102 lines: the start record plus one record for each of the 101 frames, the last at time
        // 100.
        Wait.until(() -> records().size() == 102);
        List<String> records = records();
        assertEquals("start", new JSONObject(records.get(0)).getString("event"));
        assertEquals(100.0, new JSONObject(records.get(101)).getDouble("time"), 0);
    }

    @Test
    public void frameTimesOfFrameDetectorsCountFromTheFirstFrame() throws Exception {
        FirehoseAgent agent = new FirehoseAgent(context);
        agent.enable();
        agent.startSession(new AffdexFaceJNIWrapper(), DetectorType.FRAME);
        // With a FRAME detector the first timestamp, 10, becomes time 0, so 12.5 becomes 2.5.
        agent.frameProcessed(10f, 0, Collections.<Face>emptyList());
        agent.frameProcessed(12.5f, 1, Collections.<Face>emptyList());
        agent.stopSession(2);
        // Submitting writes four records: the start, the two frames, and the stop, whose count is
        // the 2 passed in.
        agent.submitRecords();
        Wait.until(() -> records().size() == 4);
        List<String> records = records();
        assertEquals(0.0, new JSONObject(records.get(1)).getDouble("time"), 0);
        assertEquals(2.5, new JSONObject(records.get(2)).getDouble("time"), 0);
        assertEquals(2, new JSONObject(records.get(3)).getInt("count"));
    }

    /**
     * Reads the file again on each call and returns an empty list until it exists, so it can be
     * polled; an I/O error fails the test.
     */
    private List<String> records() {
        try {
            return stream.exists() ? Files.readAllLines(stream.toPath()) : Collections.<String>emptyList();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
