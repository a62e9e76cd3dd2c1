package com.dalrivio.camera.listener;

/**
 * The face effects drew their first frame.
 */
public interface AIEffectCallback {
    void onFirstFrame();
}
