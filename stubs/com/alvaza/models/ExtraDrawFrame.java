// Stands in for the video engine (renderer): one preview frame handed to an ExtraDrawFrameListener. The stand-in
// renders no GL textures: a frame carries the frame's pixels as a Bitmap, which asBitmap scales
// into the caller's bitmap.
package com.alvaza.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ExtraDrawFrame {
    public int textureId;
    public int width;
    public int height;
    public int degress;
    public int flags;
    public float[] transforms = new float[16];
    private final Bitmap pixels;
    private ExtraDrawMaskFrame mask;
    private ExtraDrawMaskFilterConfig maskConfig;

    public ExtraDrawFrame(Bitmap pixels, int degress) {
        this.pixels = pixels;
        this.width = pixels == null ? 0 : pixels.getWidth();
        this.height = pixels == null ? 0 : pixels.getHeight();
        this.degress = degress;
        android.opengl.Matrix.setIdentityM(transforms, 0);
    }

    /** Draws this frame scaled into dst. */
    public void asBitmap(Bitmap dst) {
        if (pixels == null || dst == null) return;
        new Canvas(dst).drawBitmap(pixels, null, new Rect(0, 0, dst.getWidth(), dst.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    public void drawFrameWithMask(ExtraDrawMaskFrame mask, ExtraDrawMaskFilterConfig config) {
        this.mask = mask;
        this.maskConfig = config;
    }

    public ExtraDrawMaskFrame getMask() {
        return mask;
    }
}
