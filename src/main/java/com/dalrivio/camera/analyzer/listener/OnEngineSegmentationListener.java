package com.dalrivio.camera.analyzer.listener;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * The result of one segmentation: a confidence mask (one float a pixel, width x height) or a
 * mask bitmap, depending on the mask mode, or the failure.
 */
public interface OnEngineSegmentationListener {
    void onSuccess(ByteBuffer mask, int width, int height);

    void onSuccess(Bitmap mask);

    void onFail(String error);
}
