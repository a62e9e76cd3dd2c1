package com.pelvovik.ui.magnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The floating loupe of the magnifier: a part of the current frame drawn enlarged into the
 * view's square. In centre mode a cross marks the loupe's centre.
 */
public class FloatSegmentView extends View {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mCross = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mDst = new RectF();
    private Bitmap mBitmap;
    private Rect mSrc;
    private boolean mCenterMode = false;

    public FloatSegmentView(Context context) {
        this(context, null);
    }

    public FloatSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCross.setColor(0xFFFFFFFF);
        mCross.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void enableCenterMode() {
        mCenterMode = true;
        invalidate();
    }

    /** Shows the part src of bitmap enlarged. */
    public void setBitmap(Bitmap bitmap, Rect src) {
        mBitmap = bitmap;
        mSrc = src;
        invalidate();
    }

    /** Forgets the frame (the bitmap stays its owner's). */
    public void recycle() {
        mBitmap = null;
        mSrc = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled() || mSrc == null) {
            return;
        }
        mDst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mBitmap, mSrc, mDst, mPaint);
        if (mCenterMode) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) / 4f;
            canvas.drawLine(cx - r, cy, cx + r, cy, mCross);
            canvas.drawLine(cx, cy - r, cx, cy + r, mCross);
        }
    }
}
