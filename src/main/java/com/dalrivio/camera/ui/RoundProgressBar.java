/*
 * Draws a grey circle with a white arc that grows clockwise from the top as progress rises.
 * Progress is clamped to 0..100, and setProgress invalidates so onDraw repaints.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download ring: the arc of progress (0..100).
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 4 px inset matches the stroke width, so the stroke isn't clipped at the view's
        // edges.
        rect.set(4, 4, getWidth() - 4, getHeight() - 4);
        paint.setColor(Color.GRAY);
        canvas.drawOval(rect, paint);
        paint.setColor(Color.WHITE);
        // Each percent is 3.6°: 25 gives 90°, and 100 gives a full circle.
        canvas.drawArc(rect, -90, progress * 3.6f, false, paint);
    }
}
