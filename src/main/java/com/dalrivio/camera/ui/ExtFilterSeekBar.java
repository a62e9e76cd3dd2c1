/*
 * A seek bar that draws a small white dot at the progress meaning zero and carries a flag for
 * whether the user moved it; callers set and read that flag.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The tone bar: it marks its zero point and whether the user moved it.
 */
public class ExtFilterSeekBar extends SeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int zeroProgress = 0;
    private boolean changedByHand = false;

    public ExtFilterSeekBar(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public ExtFilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setChangedByHand(boolean byHand) {
        changedByHand = byHand;
    }

    public boolean isChangedByHand() {
        return changedByHand;
    }

    /**
     * The progress that means 0 (the middle for two-sided values).
     */
    public void setZeroProgress(int progress) {
        zeroProgress = progress;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero progress of 0 or below draws no dot, so a zero at the left end is not marked; a
        // max of 0 is skipped so the division below never divides by 0.
        if (zeroProgress > 0 && getMax() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The dot sits at the same fraction of the padded track as zeroProgress is of max:
            // with 600 px of track and zero at 50 of 100, it lands 300 px right of the left
            // padding.
            float x = getPaddingLeft() + width * zeroProgress / (float) getMax();
            canvas.drawCircle(x, getHeight() / 2f, 4, paint);
        }
    }
}
