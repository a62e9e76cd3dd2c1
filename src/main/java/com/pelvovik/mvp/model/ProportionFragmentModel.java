package com.pelvovik.mvp.model;

import android.content.Context;
import android.graphics.RectF;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;

/**
 * Places the media of a clip after the video's size changed (a new proportion): each media is fitted
 * whole into the frame, centred, keeping its own aspect (a quarter turn swaps it).
 */
public class ProportionFragmentModel {

    public ProportionFragmentModel() {
    }

    /**
     * size: the video's width and height; containerSize: the preview's. Media placed by their four
     * corners (morph) keep their place.
     */
    public void fixMediaShowRectF(Context context, Scene scene, int[] size, int[] containerSize) {
        if (scene == null || size == null || size[0] <= 0 || size[1] <= 0) {
            return;
        }
        for (MediaObject media : scene.getAllMedia()) {
            if (!media.isShowByRectF()) {
                continue;
            }
            int w = media.getWidth();
            int h = media.getHeight();
            if (w <= 0 || h <= 0) {
                media.setShowRectF(new RectF(0, 0, 1, 1));
                continue;
            }
            int angle = ((media.getShowAngle() % 360) + 360) % 360;
            float aspect = angle == 90 || angle == 270 ? h * 1f / w : w * 1f / h;
            RectF rect = new RectF();
            MiscUtils.fixShowRectF(aspect, size[0], size[1], rect);
            media.setShowRectF(rect);
        }
    }
}
