package com.dalrivio.camera.handler;

/**
 * Pinch zoom on the preview: it begins, then each scale step.
 */
public interface ZoomCallback {
    void onZoomBegin();

    void onScale();
}
