package com.pelvovik.listener;

/**
 * The soft keyboard of a text panel opened, closed, or its layout changed while open.
 */
public interface KeyboardListener {
    void onShow();

    void onHide();

    void onChange();
}
