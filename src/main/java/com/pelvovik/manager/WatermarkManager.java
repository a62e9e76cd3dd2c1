package com.pelvovik.manager;

import android.content.Context;
import android.graphics.RectF;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;

/**
 * The watermark of exports by non-members: the picture "watermark.png" (from the app's assets)
 * laid over the bottom-right corner for the whole video.
 */
public class WatermarkManager {
    public static final String DEFAULT_NAME = "watermark.png";
    /** Width of the watermark, part of the preview's width, at scale 1. */
    private static final float WIDTH = 0.2f;
    private static final float MARGIN = 0.02f;
    private static final WatermarkManager sInstance = new WatermarkManager();

    private WatermarkManager() {
    }

    public static WatermarkManager getInstance() {
        return sInstance;
    }

    /** Puts the default watermark picture on disk (once) so it can be used as media. */
    public void initDefault(Context context) {
        String path = PathUtils.getWatermark(DEFAULT_NAME);
        if (!new File(path).exists()) {
            CoreUtils.assetRes2File(context.getAssets(), DEFAULT_NAME, path);
        }
    }

    /**
     * The picture at path as a watermark for a preview of aspect asp (width / height), lasting
     * duration seconds, its width scaled by scale; null when the picture can't be read.
     */
    public CollageInfo getWatermark(String path, float asp, float duration, float scale) {
        MediaObject media;
        try {
            media = new MediaObject(path);
        } catch (RuntimeException e) {
            return null;
        }
        float w = WIDTH * scale;
        float ratio = media.getWidth() > 0 ? media.getHeight() * 1f / media.getWidth() : 1f;
        float h = w * ratio * (asp > 0 ? asp : 1f);
        media.setShowRectF(new RectF(1 - MARGIN - w, 1 - MARGIN - h, 1 - MARGIN, 1 - MARGIN));
        CollageInfo info = new CollageInfo(media, path);
        info.fixMediaLine(0, duration);
        return info;
    }
}
