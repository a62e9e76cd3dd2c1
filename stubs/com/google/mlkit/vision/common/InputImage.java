// Stand-in for ML Kit's InputImage (com.google.mlkit, served only by Google's own repository and
// running a bundled model): an image to analyse, reduced to what the stand-in detectors use, its
// size and rotation.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
    /** The NV21 camera format, as android.graphics.ImageFormat.NV21. */
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(int width, int height, int rotationDegrees) {
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90: " + rotationDegrees);
        }
        this.width = width;
        this.height = height;
        this.rotationDegrees = ((rotationDegrees % 360) + 360) % 360;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap.getWidth(), bitmap.getHeight(), rotationDegrees);
    }

    public static InputImage fromByteArray(byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        if (format != IMAGE_FORMAT_NV21) {
            throw new IllegalArgumentException("unsupported image format " + format);
        }
        if (byteArray.length < width * height * 3 / 2) {
            throw new IllegalArgumentException("NV21 data too short for " + width + "x" + height);
        }
        return new InputImage(width, height, rotationDegrees);
    }

    /** The width before rotation. */
    public int getWidth() {
        return width;
    }

    /** The height before rotation. */
    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
