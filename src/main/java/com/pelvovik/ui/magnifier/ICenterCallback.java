package com.pelvovik.ui.magnifier;

/**
 * Told while the user drags the magnifier's centre: where (0..1 of the preview) the drag started,
 * moved and that it ended.
 */
public interface ICenterCallback {
    void startTouchCenter(float x, float y);

    void moveTouchCenter(float x, float y);

    void endTouchCenter();
}
