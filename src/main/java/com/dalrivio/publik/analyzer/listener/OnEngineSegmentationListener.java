package com.dalrivio.publik.analyzer.listener;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * The result of segmenting one frame: exactly one of these is called.
 */
public interface OnEngineSegmentationListener {

    /**
     * The foreground confidence, one float (0..1) per pixel of a width x height mask.
     */
    void onSuccess(ByteBuffer mask, int width, int height);

    /**
     * The mask as a bitmap whose alpha is the confidence.
     */
    void onSuccess(Bitmap mask);

    void onFail(String error);
}
