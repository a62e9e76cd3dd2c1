package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An eyedropper over the preview: the frame (a bitmap shown at a normalised rectangle of the
 * container, turned by an angle) lies under a ring the user drags; the colour of the frame's
 * pixel under the ring's centre is the picked colour. With zoom on, the ring shows that colour
 * enlarged.
 */
public class ColorpickerView extends View {

    public interface ColorListener {
        /** The colour under the ring changed. */
        void onColorSelected(int color);

        /** The picker hides itself (false) or is shown again (true). */
        default void hide(boolean isShow) {
        }

        default void onDown() {
        }

        default void onUp() {
        }
    }

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mViewToBitmap = new Matrix();
    private Bitmap mBitmap;
    private ColorListener mListener;
    private boolean mShowZoom = false;
    private float mX = -1, mY = -1;
    private int mColor = Color.WHITE;
    private final float mRadius;

    public ColorpickerView(Context context) {
        this(context, null);
    }

    public ColorpickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 24 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(Color.WHITE);
    }

    public void setListener(ColorListener listener) {
        mListener = listener;
    }

    /** The ring shows the picked colour enlarged. */
    public void setShowZoom(boolean showZoom) {
        mShowZoom = showZoom;
        invalidate();
    }

    /**
     * The frame to pick from, shown at showRect (0..1 of a width x height container) turned by
     * angle degrees about its centre. The ring starts at the frame's centre.
     */
    public void setOriginalDrawable(Bitmap bitmap, float angle, RectF showRect, int width, int height) {
        mBitmap = bitmap;
        RectF shown = new RectF(showRect.left * width, showRect.top * height, showRect.right * width, showRect.bottom * height);
        Matrix bitmapToView = new Matrix();
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && !shown.isEmpty()) {
            bitmapToView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), shown, Matrix.ScaleToFit.FILL);
            bitmapToView.postRotate(angle, shown.centerX(), shown.centerY());
        }
        bitmapToView.invert(mViewToBitmap);
        mX = shown.centerX();
        mY = shown.centerY();
        pick();
        invalidate();
    }

    /** The colour picked last. */
    public int getColor() {
        return mColor;
    }

    private void pick() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        float[] p = {mX, mY};
        mViewToBitmap.mapPoints(p);
        int x = Math.max(0, Math.min(mBitmap.getWidth() - 1, (int) p[0]));
        int y = Math.max(0, Math.min(mBitmap.getHeight() - 1, (int) p[1]));
        mColor = mBitmap.getPixel(x, y);
        if (mListener != null) {
            mListener.onColorSelected(mColor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onDown();
                }
            case MotionEvent.ACTION_MOVE:
                mX = Math.max(0, Math.min(getWidth(), event.getX()));
                mY = Math.max(0, Math.min(getHeight(), event.getY()));
                pick();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mX < 0) {
            return;
        }
        if (mShowZoom) {
            mFillPaint.setColor(mColor);
            canvas.drawCircle(mX, mY, mRadius, mFillPaint);
        }
        canvas.drawCircle(mX, mY, mRadius, mRingPaint);
        canvas.drawPoint(mX, mY, mRingPaint);
    }
}
