/*
 * Draws one horizontal line across the view at a level the user sets by touching; the level is
 * kept as a fraction of the height, so the line keeps its place when the view is resized, and each
 * touch redraws it.
 */
package com.pelvovik.demo.slowmotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The speed curve of the slow-motion screen: a level line the user drags up (faster) or down
 * (slower) across the clip.
 */
public class SlowAdjustView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction of the height measured from the top, 0..1; starts in the middle.
     */
    private float mLevel = 0.5f;

    public SlowAdjustView(Context context) {
        this(context, null);
    }

    public SlowAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF27D8C8);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getHeight() > 0) {
            // A finger outside the view pins the line to an edge: y of -20 on a 400 px view gives
            // 0.
            mLevel = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = mLevel * getHeight();
        canvas.drawLine(0, y, getWidth(), y, mPaint);
    }
}
