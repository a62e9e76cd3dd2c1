/*
 * A slider for a zoom between MIN and MAX. Each touch event maps x across the padded width to a
 * value, stores it clamped, and reports it by action: start on down, seek on move, end on up or
 * cancel. setValue itself only redraws and never calls the listener, so the host can set the bar
 * without getting a report back.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal zoom bar from MIN to MAX; dragging reports the zoom.
 */
public class ZoomViewBar extends View {
    public static final float MIN = 1f;
    public static final float MAX = 8f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value = MIN;
    private OnSeekListener listener;

    public ZoomViewBar(Context context) {
        this(context, null);
    }

    public ZoomViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setOnSeekListener(OnSeekListener listener) {
        this.listener = listener;
    }

    public void setValue(float value) {
        this.value = Math.max(MIN, Math.min(MAX, value));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    private float valueAt(float x) {
        // Width is at least 1, so an unmeasured or fully padded view doesn't divide by zero.
        int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        // With width 700 and no padding, x = 350 gives 0.5, so 1 + 0.5 × 7 = 4.5; touches past
        // either end clamp to 1 or 8.
        float f = Math.max(0, Math.min(1, (x - getPaddingLeft()) / width));
        return MIN + f * (MAX - MIN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The value is stored before reporting, so each callback gets this event's value. Other
        // actions also move the value but report nothing.
        setValue(valueAt(event.getX()));
        if (listener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onSeekStart(value);
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onSeek(value);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    listener.onSeekEnd(value);
                    break;
            }
        }
        // Always true, so the view keeps getting the move and up events of the drag.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        paint.setColor(Color.GRAY);
        canvas.drawLine(getPaddingLeft(), y, getPaddingLeft() + width, y, paint);
        // The inverse of valueAt: 4.5 on a 700 px track puts the knob 350 px past the left
        // padding.
        float x = getPaddingLeft() + width * (value - MIN) / (MAX - MIN);
        paint.setColor(Color.WHITE);
        // The knob radius is 12 px, or half the height when that is smaller, so it fits
        // vertically.
        canvas.drawCircle(x, y, Math.min(12, getHeight() / 2f), paint);
    }

    public interface OnSeekListener {
        void onSeek(float value);

        void onSeekEnd(float value);

        void onSeekStart(float value);
    }
}
