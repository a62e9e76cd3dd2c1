package com.pelvovik.listener.paint;

import com.pelvovik.model.AnimInfo;

/**
 * Asks to draw a paint animation over the animation res (opens the paint panel).
 */
public interface PaintCallback {
    void onChangePaint(AnimInfo res);
}
