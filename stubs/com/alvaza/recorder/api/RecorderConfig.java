// Stand-in for the video engine's recorder settings (a builder).
package com.alvaza.recorder.api;

public class RecorderConfig {
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private int videoFrameRate = 30;
    private int videoBitrate = 4000 * 1000;
    private boolean enableFront;
    private boolean enableBeautify;
    private int beautifyLevel;
    private int keyFrameTime = 1;
    private int whiteBalance;

    public RecorderConfig setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        return this;
    }

    public RecorderConfig setVideoFrameRate(int fps) {
        videoFrameRate = fps;
        return this;
    }

    /** In kbit/s. */
    public RecorderConfig setVideoBitrate(int kbps) {
        videoBitrate = kbps * 1000;
        return this;
    }

    public RecorderConfig setEnableFront(boolean front) {
        enableFront = front;
        return this;
    }

    public RecorderConfig setEnableBeautify(boolean enable) {
        enableBeautify = enable;
        return this;
    }

    public RecorderConfig setBeauitifyLevel(int level) {
        beautifyLevel = level;
        return this;
    }

    /** Seconds between key frames. */
    public RecorderConfig setKeyFrameTime(int seconds) {
        keyFrameTime = seconds;
        return this;
    }

    public RecorderConfig setWhiteBalance(int value) {
        whiteBalance = value;
        return this;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public boolean isEnableFront() {
        return enableFront;
    }

    public boolean isEnableBeautify() {
        return enableBeautify;
    }
}
