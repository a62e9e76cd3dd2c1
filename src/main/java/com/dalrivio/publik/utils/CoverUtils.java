package com.dalrivio.publik.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvaza.VirtualVideo;

/**
 * Takes the cover picture of a video: the callback fills a new video, whose first frame is drawn
 * at the given size.
 */
public class CoverUtils {

    /**
     * The frame at 0.1 s of the filled video (width x height), or null when none can be taken.
     */
    public static Bitmap createCover(Context context, int width, int height, CoverCallback callback) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        VirtualVideo video = new VirtualVideo();
        try {
            callback.load(video);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (video.getSnapshot(context, 0.1f, bitmap)) {
                return bitmap;
            }
            bitmap.recycle();
            return null;
        } finally {
            video.release();
        }
    }
}
