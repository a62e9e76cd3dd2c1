package com.pelvovik.listener;

/**
 * Playback of the preview as a list follows it: position (ms) and, beyond that, prepared,
 * paused/resumed and finished.
 */
public interface PreviewListener extends PreviewPositionListener {
    void onPrepared();

    void onPlayPause(boolean isPause);

    void onCompletion();
}
