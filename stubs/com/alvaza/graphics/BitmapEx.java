// Stand-in for the video engine's bitmap wrapper: holds an android.graphics.Bitmap.
package com.alvaza.graphics;

import android.graphics.Bitmap;

public class BitmapEx {
    private final Bitmap bitmap;

    public BitmapEx(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getByteCount() {
        return bitmap.getByteCount();
    }

    public boolean isRecycled() {
        return bitmap.isRecycled();
    }

    public void recycle() {
        bitmap.recycle();
    }
}
