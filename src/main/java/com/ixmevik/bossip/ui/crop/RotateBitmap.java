/*
 * Pairs a bitmap with a rotation in degrees and gives the size and matrix needed to draw it
 * rotated. Width and height swap for odd quarter turns, and getMatrix moves the bitmap centre to
 * the origin, rotates it, then moves it to the centre of the rotated bounds. A null bitmap gives 0
 * x 0 and an identity matrix.
 */
package com.ixmevik.bossip.ui.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class RotateBitmap {

    public Bitmap bitmap;
    public int rotation;

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // The constructor reduces the angle to within (-360, 360), but setRotation stores its
        // argument unchanged.
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            // Example: a 400x300 bitmap at 90 degrees has its centre (200, 150) moved to the
            // origin, rotated, then placed at (150, 200), the centre of the 300x400 rotated
            // bounds.
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2, getHeight() / 2);
        }
        return matrix;
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        if (!isRotatedQuarter()) {
            return bitmap.getWidth();
        }
        return bitmap.getHeight();
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        if (!isRotatedQuarter()) {
            return bitmap.getHeight();
        }
        return bitmap.getWidth();
    }

    public boolean isRotatedQuarter() {
        // Integer division counts whole quarter turns: 90 and 270 give 1 and 3 (odd, so the sides
        // swap) and 180 gives 2, while 45 counts as 0 turns.
        return (rotation / 90) % 2 != 0;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
