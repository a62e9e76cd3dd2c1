package com.pelvovik.activity.lite.listener;

/**
 * What the lite editor's panels tell it.
 */
public interface EditLiteListener {
    /** Hide (true) or show the title bar while a panel needs the room. */
    void onTitleHide(boolean hide);

    /** Shows the loading dialog with the default message. */
    void showLoading();
}
