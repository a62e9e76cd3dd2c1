package com.pelvovik.fragment.subtitle.tts.language;

import com.pelvovik.model.ISortApi;

/**
 * The "more languages" panel's host: the language chosen now, and closing without a choice.
 */
public interface MoreCallback {
    void cancel();

    ISortApi getCurrent();
}
