package com.pelvovik.fragment.subtitle.tts.language;

import com.pelvovik.model.ISortApi;

/**
 * The "more languages" panel's host: the language chosen now, a new choice, and closing.
 */
public interface MoreCallback {
    void cancel();

    ISortApi getCurrent();

    void onItem(int position, ISortApi item);
}
