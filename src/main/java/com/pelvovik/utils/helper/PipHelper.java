package com.pelvovik.utils.helper;

import android.graphics.RectF;
import android.view.View;

/**
 * Placement of new PIPs.
 */
public class PipHelper {
    /** Largest part of the preview's width or height a new PIP takes. */
    private static final float MAX_SIZE = 0.5f;

    private PipHelper() {
    }

    /**
     * Where a new PIP of aspect asp (width / height) shows on the preview container: centred,
     * at most half the preview wide and high, keeping its aspect. 0..1 of the preview.
     */
    public static RectF getDefaultShowRectF(View container, float asp) {
        float previewAsp = container != null && container.getHeight() > 0 ? container.getWidth() * 1f / container.getHeight() : 1f;
        if (asp <= 0 || Float.isNaN(asp) || Float.isInfinite(asp)) {
            asp = 1f;
        }
        float w = MAX_SIZE;
        float h = w * previewAsp / asp;
        if (h > MAX_SIZE) {
            h = MAX_SIZE;
            w = h * asp / previewAsp;
        }
        return new RectF(0.5f - w / 2, 0.5f - h / 2, 0.5f + w / 2, 0.5f + h / 2);
    }
}
