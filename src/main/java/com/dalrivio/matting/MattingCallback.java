package com.dalrivio.matting;

import com.alvaza.models.ExtraDrawMaskFrame;

/**
 * The outcome of matting one frame: the foreground mask, or a failure.
 */
public interface MattingCallback {
    void onResult(ExtraDrawMaskFrame frame);

    void onFailed();
}
