/*
 * A horizontal bar of five evenly spaced stops that keeps one chosen stop index. Any touch event,
 * whether down, move or up, moves the choice to the stop nearest the finger, redraws and reports
 * it to the listener. setIndex sets the choice from code without reporting it.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of a few fixed stops (the GIF size screen's sizes): the stop nearest the finger is the
 * chosen one.
 */
public class ListSeekBarView extends View {
    private static final int STOPS = 5;
    private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndex = 0;
    private OnChangeListener mListener;

    /** Tells the chosen stop (0..4) after a touch. */
    public interface OnChangeListener {
        void onChanged(int index);
    }

    public ListSeekBarView(Context context) {
        this(context, null);
    }

    public ListSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLine.setColor(0xFF666666);
        mLine.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mDot.setColor(0xFF27D8C8);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0 and the division below would fail; the touch is still
        // consumed.
        if (getWidth() > 0) {
            // The finger's x as a fraction of the width is clamped to 0..1 so touches past either
            // end pick the first or last stop, then scaled to 0..4 and rounded: on a 400 px bar, x
            // = 170 gives 0.425 x 4 = 1.7, which rounds to stop 2.
            mIndex = Math.round(Math.max(0f, Math.min(1f, event.getX() / getWidth())) * (STOPS - 1));
            invalidate();
            if (mListener != null) {
                mListener.onChanged(mIndex);
            }
        }
        // Every action is consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        // Out-of-range indexes are clamped to 0..4, and the listener is not told.
        mIndex = Math.max(0, Math.min(STOPS - 1, index));
        invalidate();
    }

    public void setListener(OnChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The chosen dot's radius is a quarter of the height, and the line and stops are inset by
        // it so the end dots are not cut off.
        float cy = getHeight() / 2f, r = getHeight() / 4f;
        canvas.drawLine(r, cy, getWidth() - r, cy, mLine);
        for (int i = 0; i < STOPS; i++) {
            // Stop i lies i quarters of the way along the inset span: with width 400 and height
            // 40, r is 10 and the stops fall at 10, 105, 200, 295 and 390.
            float x = r + (getWidth() - 2 * r) * i / (STOPS - 1);
            canvas.drawCircle(x, cy, i == mIndex ? r : r / 2, i == mIndex ? mDot : mLine);
        }
    }
}
