package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A two-sided bar: the track is filled from its origin (leftValue, a fraction of the track) to
 * the thumb.
 */
public class ExtSeekBar3 extends SeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float leftValue = 0f;

    public ExtSeekBar3(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
    }

    public ExtSeekBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
    }

    /**
     * Space at both ends of the track, in pixels.
     */
    public void setInternalMargin(int margin) {
        setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
    }

    /**
     * The origin as a fraction of the track (0.5 = middle).
     */
    public void setLeftValue(float leftValue) {
        this.leftValue = leftValue;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getMax() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            float origin = getPaddingLeft() + width * leftValue;
            float thumb = getPaddingLeft() + width * getProgress() / (float) getMax();
            canvas.drawLine(origin, getHeight() / 2f, thumb, getHeight() / 2f, paint);
        }
    }
}
