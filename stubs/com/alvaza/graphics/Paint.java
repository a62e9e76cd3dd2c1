// Stand-in for the video engine's renderer paint: an android.graphics.Paint plus the engine's
// blur / mosaic mask filter (a plain blur radius becomes Android's BlurMaskFilter).
package com.alvaza.graphics;

public class Paint {
    final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG | android.graphics.Paint.FILTER_BITMAP_FLAG);
    private BlurMaskFilter maskFilter;

    public int getAlpha() {
        return paint.getAlpha();
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setMaskFilter(BlurMaskFilter filter) {
        maskFilter = filter;
        float radius = filter == null ? 0 : filter.radius();
        paint.setMaskFilter(radius > 0 ? new android.graphics.BlurMaskFilter(radius, android.graphics.BlurMaskFilter.Blur.NORMAL) : null);
    }
}
