package com.pelvovik.utils;

import android.graphics.RectF;

/**
 * Geometry of magnifiers.
 */
public class MagnifierEffectInfoHelper {

    private MagnifierEffectInfoHelper() {
    }

    /** A magnifier's frame (0..1 of the preview) and its rotation in degrees. */
    public static class MagnifierRect {
        private final RectF rectF;
        private final float angle;

        public MagnifierRect(RectF rectF, float angle) {
            this.rectF = rectF;
            this.angle = angle;
        }

        public RectF getRectF() {
            return rectF;
        }

        public float getAngle() {
            return angle;
        }
    }
}
