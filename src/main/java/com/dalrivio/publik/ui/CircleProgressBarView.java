/*
 * Draws a 0-100 progress value as a ring. A full grey-stroked circle is the track, and a coloured
 * arc over it starts at the top and grows clockwise in proportion to the progress.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress (0-100) drawn as a ring.
 */
public class CircleProgressBarView extends View {
    public int progress;
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBarView(Context context) {
        this(context, null);
    }

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(4);
        backPaint.setColor(0xFF5A5A5A);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFC107);
    }

    public void setProgress(int progress) {
        // Values are clamped into 0-100: 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the 4 px stroke width so the ring is not clipped at the view's edges.
        oval.set(4, 4, getWidth() - 4, getHeight() - 4);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // -90 degrees is twelve o'clock; for example, progress 25 sweeps 90 degrees, a quarter of
        // the ring.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
