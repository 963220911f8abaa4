/*
 * Checks how FrameProcessor.getPercentFaceDetected measures the share of elapsed frame time that
 * has a face, using two constant 6x6 frames: FACE, which the tests expect to be detected, and
 * NO_FACE. The totals carry across reset(), but the gap between the last frame before a reset and
 * the first frame after it does not count.
 */
package com.ixmelix.android.affdex.sdk.detector;

import static org.junit.Assert.assertEquals;

import com.ixmelix.android.affdex.sdk.Frame;
import com.peltalio.velo.Frames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameProcessorTest {
    private static final Frame FACE = new Frame.ByteArrayFrame(Frames.nv21(6, 6, 200, 200, 200, 200, 200, 200, 200, 200, 200), 6, 6);
    private static final Frame NO_FACE = new Frame.ByteArrayFrame(Frames.nv21(6, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0), 6, 6);

    @Test
    public void percentOfTimeWithAFaceIsCarriedAcrossAReset() {
        FrameProcessor processor = new FrameProcessor(new AssetsHelper(), new AffdexFaceJNIWrapper());
        processor.start();
        processor.pushFrame(FACE, 0);
        processor.pushFrame(FACE, 1);
        // The face counts from 0 until the first frame without one at 2, which is 2 of the 4
        // elapsed.
        processor.pushFrame(NO_FACE, 2);
        processor.pushFrame(NO_FACE, 4);
        assertEquals(50f, processor.getPercentFaceDetected(), 0.01f);

        processor.reset();
        // After the reset the span restarts at 10 rather than covering 4 to 10.
        processor.pushFrame(FACE, 10);
        processor.pushFrame(FACE, 12);
        // a face from 0 to 2 of 0..4, then from 10 to the last frame at 12
        assertEquals(400f / 6, processor.getPercentFaceDetected(), 0.01f);
        // read again, and reset, while that face is still on: its time counts once
        assertEquals(400f / 6, processor.getPercentFaceDetected(), 0.01f);
        processor.reset();
        // The frames at 20 and 22 add 2 elapsed with no face: 4 of 8 gives 50.
        processor.pushFrame(NO_FACE, 20);
        processor.pushFrame(NO_FACE, 22);
        assertEquals(50f, processor.getPercentFaceDetected(), 0.01f);
    }

    @Test
    public void noFaceAndASingleFrameGiveZero() {
        FrameProcessor processor = new FrameProcessor(new AssetsHelper(), new AffdexFaceJNIWrapper());
        processor.start();
        // A single frame spans no time and gives 0.
        processor.pushFrame(FACE, 3);
        assertEquals(0f, processor.getPercentFaceDetected(), 0f);
        // After start() again, frames 0 to 5 with no face give 0.
        processor.start();
        processor.pushFrame(NO_FACE, 0);
        processor.pushFrame(NO_FACE, 5);
        assertEquals(0f, processor.getPercentFaceDetected(), 0f);
    }
}
