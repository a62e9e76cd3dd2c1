package com.dalrivio.camera.handler;

import android.content.Context;

/**
 * The camera zoom (MIN_ZOOM to MAX_ZOOM): set directly or scaled by pinch steps, which the
 * callback hears of.
 */
public class CameraZoomHandler {
    public static final float MIN_ZOOM = 1f;
    public static final float MAX_ZOOM = 8f;
    private final ZoomCallback callback;
    private float zoom = MIN_ZOOM;

    public CameraZoomHandler(Context context, ZoomCallback callback) {
        this.callback = callback;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * A pinch begins.
     */
    public void onZoomBegin() {
        if (callback != null) {
            callback.onZoomBegin();
        }
    }

    /**
     * One pinch step: multiplies the zoom by factor (kept in range) and returns the new zoom.
     * Example: 2x and a factor of 1.5 give 3x.
     */
    public float scaleBy(float factor) {
        setZoom(zoom * factor);
        if (callback != null) {
            callback.onScale();
        }
        return zoom;
    }
}
