package com.pelvovik.listener;

/**
 * Playback of a preview: prepared, position (ms), paused/resumed and finished.
 */
public interface PreviewListener {
    void onPrepared();

    void onGetPosition(int position);

    void onPlayPause(boolean isPause);

    void onCompletion();
}
