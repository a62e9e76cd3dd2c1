package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A play position bar whose played part is drawn highlighted.
 */
public class HighLightSeekBar extends SeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HighLightSeekBar(Context context) {
        this(context, null);
    }

    public HighLightSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x662E7DFF);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (getMax() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            float x = getPaddingLeft() + (float) width * getProgress() / (float) getMax();
            canvas.drawRect(getPaddingLeft(), 0, x, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
