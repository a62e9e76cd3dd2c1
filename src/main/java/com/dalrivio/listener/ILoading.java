package com.dalrivio.listener;

import com.dalrivio.ui.dialog.LoadingDialog;

/**
 * A screen that shows a loading dialog on its children's behalf.
 */
public interface ILoading {
    void showLoading();

    LoadingDialog showLoading(String msg);

    void hideLoading();
}
