package com.dalrivio.publik.mvp.view;

import java.util.List;

/**
 * A page of the album: told when loading starts and given the media found.
 */
public interface IGalleryView {

    void showLoading();

    void onSuccess(List list);
}
