package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The camera part's strength bar with a prompt: while the user drags, the value
 * (progress x proportion) is drawn above the thumb, unless the prompt is hidden.
 */
public class ExtSeekBar2 extends com.dalrivio.camera.ui.ExtSeekBar2 {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProportion = 1f;
    private boolean mHidePrompt = false;
    private boolean mTouching = false;

    public ExtSeekBar2(Context context) {
        this(context, null);
    }

    public ExtSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The value shown for one step of progress (e.g. 0.01 shows 0..1 on a 0..100 bar). */
    public void setProportion(float proportion) {
        mProportion = proportion;
        invalidate();
    }

    /** The value above the thumb is never drawn. */
    public void setHidePrompt() {
        mHidePrompt = true;
        invalidate();
    }

    /** The text of the prompt for the current progress. */
    String getPrompt() {
        float value = getProgress() * mProportion;
        return value == (int) value ? String.valueOf((int) value) : String.format(java.util.Locale.US, "%.1f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        mTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mHidePrompt && mTouching && getMax() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            float x = getPaddingLeft() + width * getProgress() / (float) getMax();
            canvas.drawText(getPrompt(), x, mTextPaint.getTextSize(), mTextPaint);
        }
    }
}
