package com.pelvovik.fragment.edit.magnifier;

import android.graphics.Bitmap;

/**
 * Gives the magnifier a still of the preview: the current frame and the preview's aspect ratio.
 */
public interface IShotFrame {
    Bitmap getCurrentFrame();

    float getPreviewAsp();
}
