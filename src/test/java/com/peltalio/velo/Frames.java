/*
 * Builds grey NV21 camera frames whose brightness changes only across a 3x3 grid of cells, so that
 * face-engine tests can set each cell by a single number.
 */
package com.peltalio.velo;

import java.util.Arrays;

/**
 * Test helper: NV21 frames whose 3x3 grid of cells has the given brightness (0 to 255), top row
 * first. The face engine reads the centre cell as "a face is there", the bottom middle as joy, the
 * top middle as sadness, and so on (see stubs/.../AffdexFaceJNIWrapper).
 */
public final class Frames {
    private Frames() {
    }

    public static byte[] nv21(int width, int height, int... cells) {
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution,
        // which gives width*height*3/2 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Picks the cell as row*3+column from the third of the frame the pixel falls in;
                // with width 6 and height 6, pixel x=4, y=1 gives 3*(3/6)+12/6 = 0+2, the
                // top-right cell.
                frame[y * width + x] = (byte) cells[3 * (3 * y / height) + 3 * x / width];
            }
        }
        // A chroma value of 128 carries no colour, so only the grid's luma differs between frames.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }
}
