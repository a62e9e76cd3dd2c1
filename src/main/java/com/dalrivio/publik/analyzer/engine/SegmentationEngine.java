package com.dalrivio.publik.analyzer.engine;

import android.graphics.Bitmap;

import com.dalrivio.publik.analyzer.listener.OnEngineSegmentationListener;

/**
 * Base for person segmenters. start allocates the segmenter and stop frees it; segment reports
 * the mask of one frame to the listener (outType 1: the raw confidence buffer, otherwise a
 * mask bitmap).
 */
public abstract class SegmentationEngine {

    public abstract void start();

    public abstract void stop();

    public abstract void segment(Bitmap bitmap, OnEngineSegmentationListener listener, int outType);
}
