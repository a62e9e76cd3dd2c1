package com.pelvovik.listener;

import android.app.Dialog;

/**
 * A screen that shows a loading dialog with a message while work runs.
 */
public interface ILoading {
    Dialog showLoading(String message);

    void hideLoading();
}
