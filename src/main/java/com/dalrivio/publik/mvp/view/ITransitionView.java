package com.dalrivio.publik.mvp.view;

import com.dalrivio.publik.model.TransitionInfo;

import java.util.List;

/**
 * The transition panel: the sorts with their transitions, and the result of each download.
 */
public interface ITransitionView<T> {

    void showLoading();

    void onSuccess(List<T> list);

    void onDownloadSuccess(int position, TransitionInfo info);

    void onDownloadFailed(int position, int strRes);
}
