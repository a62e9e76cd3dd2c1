package com.pelvovik.listener.paint;

import com.pelvovik.model.AnimPaint;

/**
 * Takes a paint animation drawn by the user.
 */
public interface ChangePaintListener {
    void onPaint(AnimPaint paint);

    /** Who is asked to open the paint panel. */
    void setCallback(PaintCallback callback);
}
