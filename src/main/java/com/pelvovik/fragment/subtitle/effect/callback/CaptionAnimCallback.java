package com.pelvovik.fragment.subtitle.effect.callback;

/**
 * Switches of the caption animation menu.
 */
public interface CaptionAnimCallback {
    void applyAll(boolean applyAll);

    void enableScale(boolean enable);
}
