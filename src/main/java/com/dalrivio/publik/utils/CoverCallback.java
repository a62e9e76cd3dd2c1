package com.dalrivio.publik.utils;

import com.alvaza.VirtualVideo;

/**
 * Fills the video a cover is taken from.
 */
public interface CoverCallback {

    void load(VirtualVideo video);
}
