// Stand-in for ML Kit's selfie segmentation options (com.google.mlkit, served only by Google's own
// repository and running a bundled model): the mode and the mask size asked for.
package com.google.mlkit.vision.segmentation.selfie;

public class SelfieSegmenterOptions {
    /** Frames of a video or camera stream. */
    public static final int STREAM_MODE = 1;

    private final int detectorMode;
    private final boolean rawSizeMask;

    private SelfieSegmenterOptions(int detectorMode, boolean rawSizeMask) {
        this.detectorMode = detectorMode;
        this.rawSizeMask = rawSizeMask;
    }

    /** True when the mask keeps the model's own size instead of the input image's. */
    public boolean isRawSizeMaskEnabled() {
        return rawSizeMask;
    }

    public static class Builder {
        private int detectorMode = STREAM_MODE;
        private boolean rawSizeMask;

        public Builder setDetectorMode(int detectorMode) {
            this.detectorMode = detectorMode;
            return this;
        }

        public Builder enableRawSizeMask() {
            this.rawSizeMask = true;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions(detectorMode, rawSizeMask);
        }
    }
}
