package com.pelvovik.listener;

/**
 * Told of the preview's play position (ms) while it plays.
 */
public interface PreviewPositionListener {
    void onGetPosition(int position);
}
