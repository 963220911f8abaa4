/*
 * Carries a detector's input image in one of two forms: raw NV21 bytes with their size, or an
 * Android Bitmap that converts to NV21 on demand. Each form keeps its own rotation value, and the
 * conversion copies it over, so either form reaches the detector turned the same way.
 */
package com.ixmelix.android.affdex.sdk;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * An image handed to a detector, with the turn that stands it upright.
 */
public abstract class Frame {

    /**
     * How the image must be turned so that faces in it stand upright.
     */
    public enum ROTATE {
        /**
         * Each ordinal times 90 gives the clockwise turn in degrees, with BY_90_CCW being 270.
         * CameraDetector picks a value by indexing values() with degrees / 90, so the order must
         * not change.
         */
        NO_ROTATION,
        BY_90_CW,
        BY_180,
        BY_90_CCW
    }

    private ROTATE targetRotation = ROTATE.NO_ROTATION;

    public ROTATE getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(ROTATE targetRotation) {
        this.targetRotation = targetRotation;
    }

    /**
     * NV21 pixels, as a camera preview gives them: a full-size luma plane, then the V and U samples
     * of each 2x2 block.
     */
    public static class ByteArrayFrame extends Frame {
        private final byte[] data;
        private final int width;
        private final int height;

        public ByteArrayFrame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        public byte[] getByteArray() {
            return data;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class BitmapFrame extends Frame {
        private final Bitmap bitmap;

        public BitmapFrame(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Converts the pixels to NV21 with full-range luma; the colour samples are left neutral, since
         * detection reads the luma alone.
         */
        public ByteArrayFrame toByteArrayFrame() {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            // Sizes the buffer as the luma plane plus one V and one U byte per 2x2 block, rounding
            // odd sizes up. For example, a 5x3 bitmap gives 15 + 2*3*2 = 27 bytes.
            byte[] nv21 = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
            for (int i = 0; i < argb.length; i++) {
                int r = (argb[i] >> 16) & 0xff, g = (argb[i] >> 8) & 0xff, b = argb[i] & 0xff;
                // Weights each channel by BT.601 factors scaled by 1000; alpha is ignored. The
                // weights sum to 1000, so white gives 255 and every result fits in one unsigned
                // byte. Pure red gives 299*255/1000 = 76.
                nv21[i] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
            }
            // Sets every colour-difference byte to 128, their zero point, so the chroma carries no
            // colour.
            Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
            ByteArrayFrame frame = new ByteArrayFrame(nv21, width, height);
            frame.setTargetRotation(getTargetRotation());
            return frame;
        }
    }
}
