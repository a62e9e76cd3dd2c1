/*
 * Draws a vertical tick every pxPerSecond pixels across the view's width, each covering the lower
 * half of its height.
 */
package com.dalrivio.publik.ui.editNew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The time marks above the screenshot timeline: a tick per second across its width.
 */
public class TimelineViewNew extends View {
    public final int pxPerSecond;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimelineViewNew(Context context) {
        this(context, null);
    }

    public TimelineViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forty density-independent pixels, truncated to whole pixels, so a density of 1.33 gives
        // 53 px.
        pxPerSecond = (int) (40 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF9E9E9E);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starts at 0 and includes the right edge, so a 200 px wide view at 40 px per second gets
        // ticks at 0, 40, 80, 120, 160 and 200.
        for (int x = 0; x <= getWidth(); x += pxPerSecond) {
            canvas.drawLine(x, getHeight() / 2f, x, getHeight(), paint);
        }
    }
}
