/*
 * Shows the bar's progress as a white number above the thumb while a finger is on it. onTouchEvent
 * records whether the latest action is a press or drag, and onDraw adds the number after the
 * parent's drawing only when that flag, the prompt switch and a positive maximum all hold.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The caption panels' spacing bar: the camera part's two-sided bar that also shows its value above
 * the thumb while the user drags (unless the prompt is switched off).
 */
public class ExtSeekBar3 extends com.dalrivio.camera.ui.ExtSeekBar3 {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowPrompt = true;
    private boolean mTouching = false;

    public ExtSeekBar3(Context context) {
        this(context, null);
    }

    public ExtSeekBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIsShowPrompt(boolean show) {
        mShowPrompt = show;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any other action, such as UP or CANCEL, clears the flag, so the next draw leaves the
        // number out.
        mTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Requiring a positive maximum keeps the division below from dividing by zero.
        if (mShowPrompt && mTouching && getMax() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Example: 400 px of track with progress 25 of 100 puts the text at paddingLeft + 100.
            float x = getPaddingLeft() + width * getProgress() / (float) getMax();
            canvas.drawText(String.valueOf(getProgress()), x, mTextPaint.getTextSize(), mTextPaint);
        }
    }
}
