package com.pelvovik.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "downloading" veil over a list cell: a translucent cover with rounded corners and a
 * turning arc. Shown and hidden by the adapters with setVisibility.
 */
public class LoadingView extends View {
    private final Paint mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mRound = 0;
    private float mSweepStart = 0;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCoverPaint.setColor(0x80000000);
        mArcPaint.setColor(0xFFFFFFFF);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Corner radius of the cover, in pixels, to match the cell it covers. */
    public void setRound(int round) {
        mRound = round;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, mRound, mRound, mCoverPaint);
        float r = Math.min(getWidth(), getHeight()) / 5f;
        mRect.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        canvas.drawArc(mRect, mSweepStart, 270, false, mArcPaint);
        if (getVisibility() == VISIBLE) {
            mSweepStart = (mSweepStart + 12) % 360;
            postInvalidateDelayed(40);
        }
    }
}
