package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;

/**
 * A strip of thumbnails of the whole video across the view's width, under a trim bar.
 */
public class VideoThumbNailAlterView extends View {
    /** Whether thumbnails keep the video's aspect (else they are square). */
    public boolean keepAspect = true;
    public float itemWidth;
    public VirtualVideo virtualVideo;
    public final ArrayList<Bitmap> thumbnails = new ArrayList<>();
    private volatile int loadGeneration = 0;

    public VideoThumbNailAlterView(Context context) {
        this(context, null);
    }

    public VideoThumbNailAlterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    /** The width (px) of one thumbnail of a video of this aspect (w/h). */
    public float getItemWidth(float ratio) {
        int height = getHeight() > 0 ? getHeight() : getLayoutParams() != null && getLayoutParams().height > 0
                ? getLayoutParams().height : (int) (50 * getResources().getDisplayMetrics().density);
        return keepAspect && ratio > 0 ? height * ratio : height;
    }

    public void setVirtualVideo(float itemWidth, VirtualVideo virtualVideo) {
        this.itemWidth = Math.max(1, itemWidth);
        this.virtualVideo = virtualVideo;
    }

    /** Takes the thumbnails on a worker thread, evenly over the video. */
    public void startLoad() {
        final VirtualVideo video = virtualVideo;
        if (video == null) {
            return;
        }
        final int generation = ++loadGeneration;
        final int width = Math.max(1, getWidth());
        final int height = Math.max(1, getHeight());
        final int count = Math.max(1, (int) Math.ceil(width / itemWidth));
        final Context context = getContext();
        ThreadPoolUtils.executeEx(() -> {
            ArrayList<Bitmap> loaded = new ArrayList<>();
            float duration = video.getDuration();
            for (int i = 0; i < count && generation == loadGeneration; i++) {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) itemWidth), height, Bitmap.Config.ARGB_8888);
                loaded.add(video.getSnapshot(context, duration * i / count, bitmap) ? bitmap : null);
            }
            post(() -> {
                if (generation == loadGeneration) {
                    thumbnails.clear();
                    thumbnails.addAll(loaded);
                    invalidate();
                }
            });
        });
    }

    public void recycle() {
        loadGeneration++;
        for (Bitmap bitmap : thumbnails) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        thumbnails.clear();
        virtualVideo = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < thumbnails.size(); i++) {
            Bitmap bitmap = thumbnails.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, i * itemWidth, 0, null);
            }
        }
    }
}
