package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The flash shown when the current frame is saved as a picture: a white frame that closes in from
 * the preview's edges and fades, after which the view takes itself out of its parent.
 */
public class ShotFrameShapeView extends View {
    private static final int STEPS = 12;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStep = -1;

    public ShotFrameShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /** Plays the flash once. */
    public void autoDraw() {
        mStep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStep < 0) {
            return;
        }
        float inset = Math.min(getWidth(), getHeight()) * 0.1f * mStep / STEPS;
        mPaint.setStrokeWidth(Math.max(2f, inset));
        mPaint.setAlpha(255 * (STEPS - mStep) / STEPS);
        canvas.drawRect(inset / 2f, inset / 2f, getWidth() - inset / 2f, getHeight() - inset / 2f, mPaint);
        if (++mStep <= STEPS) {
            postInvalidateDelayed(25);
        } else {
            mStep = -1;
            post(() -> {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(this);
                }
            });
        }
    }
}
