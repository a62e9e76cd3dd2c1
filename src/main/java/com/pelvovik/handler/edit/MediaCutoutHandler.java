package com.pelvovik.handler.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.listener.VideoHandlerListener;

/**
 * Takes the frame of a clip at the play position (for picking the colour to cut out) off the main
 * thread; the listener gets the bitmap (null when no frame could be drawn) on the main thread.
 */
public class MediaCutoutHandler {

    public interface OnCutoutListener {
        void onCutout(Bitmap bitmap);
    }

    private static final int MAX_SIDE = 720;

    private final Context mContext;
    private final VideoHandlerListener mVideoListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCutoutListener mListener;
    private volatile boolean mReleased;

    public MediaCutoutHandler(Context context, VideoHandlerListener listener) {
        mContext = context;
        mVideoListener = listener;
    }

    public void setListener(OnCutoutListener listener) {
        mListener = listener;
    }

    public void onCutout(MediaObject media) {
        int width = Math.max(1, media.getWidth()), height = Math.max(1, media.getHeight());
        float scale = Math.min(1f, MAX_SIDE * 1f / Math.max(width, height));
        final int w = Math.max(1, Math.round(width * scale)), h = Math.max(1, Math.round(height * scale));
        // The clip alone, at the play position's time within the clip.
        final float time = Math.max(0, mVideoListener.getCurrentPosition() / 1000f - media.getTimelineFrom());
        final MediaObject copy = media.copy();
        new Thread(() -> {
            VirtualVideo video = new VirtualVideo();
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(copy);
            video.addScene(scene);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Bitmap result = video.getSnapshot(mContext, time, bitmap, true) ? bitmap : null;
            mHandler.post(() -> {
                if (!mReleased && mListener != null) {
                    mListener.onCutout(result);
                }
            });
        }, "cutout").start();
    }

    public void release() {
        mReleased = true;
        mListener = null;
    }
}
