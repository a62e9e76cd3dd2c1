package com.dalrivio.camera.analyzer.engine;

/**
 * A person segmentation engine; init prepares it before the first frame.
 */
public abstract class SegmentationEngine {
    public abstract void init();
}
