/*
 * Keeps two bar fractions, mStart and mEnd, that touch events move and onDraw paints; a press
 * picks which handle the rest of that gesture moves.
 */
package com.pelvovik.ui.extrangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim range of the slow-motion screen: two handles on a bar; the part between them (0..1 of
 * the bar) is kept. The handle nearer the finger follows it.
 */
public class SlowMotionTrimRangeSeekbarPlus extends View {
    private final Paint mBar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRange = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mStart = 0f, mEnd = 1f;
    private boolean mDragStart;

    public SlowMotionTrimRangeSeekbarPlus(Context context) {
        this(context, null);
    }

    public SlowMotionTrimRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBar.setColor(0xFF555555);
        mRange.setColor(0xFF27D8C8);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would make the fraction below divide by zero before layout.
        if (getWidth() == 0) {
            return false;
        }
        // The finger's x as a fraction of the width, clamped to 0..1 so dragging past either edge
        // pins the handle there.
        float f = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // On a tie the end handle wins: with start 0.2, end 0.8 and a press at 0.5, both
            // distances are 0.3, so the end moves.
            mDragStart = Math.abs(f - mStart) < Math.abs(f - mEnd);
        }
        if (mDragStart) {
            // Clamping each handle against the other keeps mStart at or below mEnd, so the handles
            // can meet but never cross.
            mStart = Math.min(f, mEnd);
        } else {
            mEnd = Math.max(f, mStart);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        canvas.drawRect(0, h * 0.4f, getWidth(), h * 0.6f, mBar);
        canvas.drawRect(mStart * getWidth(), h * 0.3f, mEnd * getWidth(), h * 0.7f, mRange);
    }
}
