package com.pelvovik.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvaza.VirtualVideo;

/**
 * Pictures of the project: a frame of a copy of it.
 */
public class CoverUtils {

    /** Puts the data of the copy into the video. */
    public interface OnLoadListener {
        void onLoad(VirtualVideo video);
    }

    private CoverUtils() {
    }

    /**
     * The first frame (width x height) of a video the listener fills; null when it can't be
     * grabbed. Runs on a worker thread.
     */
    public static Bitmap getBitmap(Context context, int width, int height, OnLoadListener listener) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        VirtualVideo video = new VirtualVideo();
        try {
            listener.onLoad(video);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (video.getSnapshot(context, 0, bitmap)) {
                return bitmap;
            }
            bitmap.recycle();
            return null;
        } finally {
            video.release();
        }
    }
}
