// Stands in for the video engine (renderer): video export settings; also the result holder of
// BaseVirtual.getMediaInfo (size, frame rate, audio track).
package com.alvaza.models;

public class VideoConfig extends AudioConfig {
    private int videoWidth, videoHeight;
    private float aspectRatio;
    private int minSide;
    private int videoFrameRate = 30;
    private int videoEncodingBitRate = 4000000;
    private int backgroundColor;
    private boolean hasAudio;

    /** Output size: the short side is minSide, the other follows the aspect ratio (w/h). */
    public void setAspectRatio(int minSide, float aspectRatio) {
        this.minSide = minSide;
        this.aspectRatio = aspectRatio;
        if (aspectRatio <= 0) return;
        if (aspectRatio >= 1) {
            videoHeight = minSide;
            videoWidth = Math.round(minSide * aspectRatio);
        } else {
            videoWidth = minSide;
            videoHeight = Math.round(minSide / aspectRatio);
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getMinSide() {
        return minSide;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        aspectRatio = height > 0 ? width / (float) height : 0;
        minSide = Math.min(width, height);
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int frameRate) {
        videoFrameRate = frameRate;
    }

    public int getVideoEncodingBitRate() {
        return videoEncodingBitRate;
    }

    public void setVideoEncodingBitRate(int bitRate) {
        videoEncodingBitRate = bitRate;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }
}
