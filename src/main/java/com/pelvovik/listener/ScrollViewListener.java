package com.pelvovik.listener;

/**
 * The timeline was scrolled to scrollViewX (by the user, or by the code; isImmediately when no
 * smooth scroll is wanted).
 */
public interface ScrollViewListener {
    void onScrollChanged(int scrollViewX, boolean fromUser, boolean isImmediately);
}
