package com.dalrivio.publik.mvp.view;

import java.util.List;

/**
 * The single-item picker: told when loading starts and given the media folders found.
 */
public interface ISelectMediaView {

    void showLoading();

    void onSuccess(List list);
}
