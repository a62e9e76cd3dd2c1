/*
 * Draws a horizontal track with a head at each end and lets the user drag whichever head is nearer
 * the touch. The left head's value is measured from the start of the track and the right head's
 * from the end, both as fractions of maxValue and clamped to [minValue, maxValue]. A drag reports
 * onDown, then onLeft or onRight on each move with the new value, then onUp. The setters write the
 * same progress fields and redraw, and they clamp against the bounds in place at the time of the
 * call.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with a head at each end: the left head sets the in-animation length from the start, the
 * right head the out-animation length from the end (values between min and max).
 */
public class DoubleHeadedDragBar extends View {

    /**
     * Callbacks of one drag: onDown once when a head is picked, onLeft or onRight for each move
     * with the clamped value, and onUp on release or cancel.
     */
    public interface OnDoubleDragListener {
        void onDown();

        void onLeft(float value);

        void onRight(float value);

        void onUp();
    }

    public float minValue = 0;
    public float maxValue = 1;
    public float leftProgress = 0;
    public float rightProgress = 0;
    public boolean drawLeft = true;
    public boolean drawRight = true;
    public Bitmap leftBitmap;
    public Bitmap rightBitmap;
    public int headSize;
    public OnDoubleDragListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Which head is being dragged: 0 none, 1 left, 2 right; set on ACTION_DOWN and cleared on up
     * or cancel.
     */
    private int dragging = 0;

    public DoubleHeadedDragBar(Context context) {
        this(context, null);
    }

    public DoubleHeadedDragBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default head diameter of 16 dp in px; setBitmaps replaces it.
        headSize = (int) (16 * context.getResources().getDisplayMetrics().density);
        trackPaint.setColor(0xFF5A5A5A);
        trackPaint.setStrokeWidth(4);
        rangePaint.setColor(0xFF2E7DFF);
        rangePaint.setStrokeWidth(4);
    }

    public void setDoubleDragListener(OnDoubleDragListener listener) {
        this.listener = listener;
    }

    /**
     * The size becomes headSize, which sets the inset of the track ends and the circle diameter
     * used when a bitmap is null; the bitmaps themselves are drawn at their own size.
     */
    public void setBitmaps(Bitmap left, Bitmap right, int size) {
        leftBitmap = left;
        rightBitmap = right;
        headSize = size;
        invalidate();
    }

    /**
     * The current progress values are not clamped again here; only later setLeftProgress,
     * setRightProgress calls and drags use the new bound.
     */
    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setLeftProgress(float value) {
        leftProgress = clamp(value);
        invalidate();
    }

    public void setRightProgress(float value) {
        rightProgress = clamp(value);
        invalidate();
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public void setIsDrawLeft(boolean draw) {
        drawLeft = draw;
        invalidate();
    }

    public void setIsDrawRight(boolean draw) {
        drawRight = draw;
        invalidate();
    }

    /**
     * Limits v to [minValue, maxValue]; with 0 and 1, 1.3 becomes 1 and -0.2 becomes 0.
     */
    private float clamp(float v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    /**
     * Usable track length in px: the view width minus padding and one head, so half a head fits at
     * each end; at least 1, so valueAt never divides by zero.
     */
    private float width() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - headSize);
    }

    /**
     * The track start plus width × leftProgress / maxValue; with width 300, maxValue 2 and
     * leftProgress 0.5 the head sits 75 px in from the track start.
     */
    private float leftX() {
        return getPaddingLeft() + headSize / 2f + width() * leftProgress / maxValue;
    }

    /**
     * Measured back from the track end: with width 300, maxValue 2 and rightProgress 0.5 the head
     * sits at 1 − 0.25 = 0.75 of the track, 75 px before its end.
     */
    private float rightX() {
        return getPaddingLeft() + headSize / 2f + width() * (1 - rightProgress / maxValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The whole track, inset by half a head at each end so heads at the extremes stay inside
        // the view.
        canvas.drawLine(getPaddingLeft() + headSize / 2f, y, getWidth() - getPaddingRight() - headSize / 2f, y, trackPaint);
        if (drawLeft) {
            // The left range runs from the track start to the left head.
            canvas.drawLine(getPaddingLeft() + headSize / 2f, y, leftX(), y, rangePaint);
            drawHead(canvas, leftBitmap, leftX(), y);
        }
        if (drawRight) {
            canvas.drawLine(rightX(), y, getWidth() - getPaddingRight() - headSize / 2f, y, rangePaint);
            drawHead(canvas, rightBitmap, rightX(), y);
        }
    }

    /**
     * Centres the bitmap on (x, y); without a bitmap it draws a circle headSize wide in the range
     * colour.
     */
    private void drawHead(Canvas canvas, Bitmap bitmap, float x, float y) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(x, y, headSize / 2f, rangePaint);
        }
    }

    /**
     * Inverse of leftX: maps a touch x to a value measured from the track start, clamped; with
     * width 300 and maxValue 2, x 150 px past the start gives 1.
     */
    private float valueAt(float x) {
        return clamp((x - getPaddingLeft() - headSize / 2f) / width() * maxValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the left head when it is the only one shown, or when both are shown and
                // the touch is no farther from it than from the right head, so ties go left.
                boolean left = drawLeft && (!drawRight || Math.abs(x - leftX()) <= Math.abs(x - rightX()));
                // With neither head shown, dragging stays 0 and the event is refused, so the
                // gesture goes elsewhere.
                dragging = left ? 1 : (drawRight ? 2 : 0);
                if (dragging == 0) {
                    return false;
                }
                if (listener != null) {
                    listener.onDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    leftProgress = valueAt(x);
                    if (listener != null) {
                        listener.onLeft(leftProgress);
                    }
                } else if (dragging == 2) {
                    // valueAt measures from the start, so the right head's value is maxValue minus
                    // it; x at 0.75 of the track with maxValue 2 gives 2 − 1.5 = 0.5.
                    rightProgress = clamp(maxValue - valueAt(x));
                    if (listener != null) {
                        listener.onRight(rightProgress);
                    }
                }
                invalidate();
                return true;
            // Up and cancel both end the drag and report onUp, even when no move came in between.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                if (listener != null) {
                    listener.onUp();
                }
                return true;
            default:
                return false;
        }
    }
}
