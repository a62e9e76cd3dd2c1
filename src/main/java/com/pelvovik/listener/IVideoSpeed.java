package com.pelvovik.listener;

/**
 * Told when clip lengths changed (speed, cuts), so the main track's thumbnails are laid out anew.
 */
public interface IVideoSpeed {
    void refreshNailLine();
}
