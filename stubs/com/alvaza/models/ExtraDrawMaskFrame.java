// Stands in for the video engine (renderer): a matting mask (bitmap, or single-channel bytes with a size).
package com.alvaza.models;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class ExtraDrawMaskFrame {
    private Bitmap bitmap;
    private ByteBuffer buffer;
    private final int width;
    private final int height;

    public ExtraDrawMaskFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap == null ? 0 : bitmap.getWidth();
        this.height = bitmap == null ? 0 : bitmap.getHeight();
    }

    public ExtraDrawMaskFrame(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        bitmap = null;
        buffer = null;
    }
}
