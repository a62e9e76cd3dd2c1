/*
 * A seek bar that can draw a white dot on its track at a given progress, shown only while the
 * marked flag is on. Setting either the value or the flag redraws the bar.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A strength bar that can mark a recommended (default) value on its track.
 */
public class ExtSeekBar2 extends SeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int minValue = 0;
    private int defaultValue = 0;
    private boolean isDefaultValue = false;

    public ExtSeekBar2(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public ExtSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * The marked value, as a progress.
     */
    public void setDefaultValue(int value) {
        defaultValue = value;
        invalidate();
    }

    /**
     * Whether the default value is marked.
     */
    public void setIsDefaultValue(boolean marked) {
        isDefaultValue = marked;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot is drawn only when max is above minValue; when minValue is 0 or more this also
        // keeps max from being 0 in the division below.
        if (isDefaultValue && getMax() > minValue) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The position is defaultValue as a fraction of max across the padded track: a default
            // of 50 with max 100 on a 400 px track puts it 200 px right of the left padding.
            float x = getPaddingLeft() + width * defaultValue / (float) getMax();
            canvas.drawCircle(x, getHeight() / 2f, 4, paint);
        }
    }
}
