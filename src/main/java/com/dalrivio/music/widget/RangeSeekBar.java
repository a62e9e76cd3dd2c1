/*
 * Maps values from 0 to duration onto a horizontal track and turns touches into handle moves. The
 * mapping lives in left, width, toX and toValue, which onDraw and the touch code share. A touch
 * down picks a handle. moveHandle then updates minValue or maxValue on each move and reports them.
 * Lifting or cancelling resets progress to the range start before onPlay is called. Setters and
 * drags keep 0 <= minValue <= maxValue <= duration, while progress is held only within 0 to
 * duration.
 */
package com.dalrivio.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over a piece of music (0 to duration, in ms) with a start and an end handle and the play
 * position between them. Dragging a handle reports the range; letting go asks to play from it.
 */
public class RangeSeekBar extends View {
    public static final int HANDLE_NONE = -1;
    public static final int HANDLE_START = 0;
    public static final int HANDLE_END = 1;

    public interface OnRangeSeekBarChangeListener {
        /** A drag began on handle which (HANDLE_START or HANDLE_END). */
        void onActionDown(int which);

        /**
         * Sent by moveHandle on the touch down and on every move, with the values after clamping.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);

        /** The drag of handle which ended. */
        void onPlay(int which);
    }

    public int duration;
    public int minValue;
    public int maxValue;
    public int progress;
    /** Whether the end handle can be dragged; the start handle always can. */
    public boolean rightTouchable;
    public OnRangeSeekBarChangeListener listener;
    /**
     * Set on ACTION_DOWN and read by moveHandle. It is cleared before onPlay is called on
     * ACTION_UP or ACTION_CANCEL.
     */
    protected int pressedHandle = HANDLE_NONE;

    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float handleRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 8 * density;
        trackPaint.setColor(0xFF5A5A5A);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(0xFF2E7DFF);
        rangePaint.setStrokeWidth(4 * density);
        progressPaint.setColor(0xFFFFC107);
        progressPaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the length and selects all of it. */
    public void setDuration(int duration) {
        // Negative lengths become 0, which also turns off touch handling. For example,
        // setDuration(-5) leaves duration, minValue and maxValue all 0.
        this.duration = Math.max(0, duration);
        this.minValue = 0;
        this.maxValue = this.duration;
        invalidate();
    }

    public int getDuration() {
        return duration;
    }

    /** Puts the handles at min and max (ms); a max of -1 or beyond the length means the end. */
    public void setHandleValue(int min, int max) {
        // With duration 10000, setHandleValue(12000, -1) gives max 10000 and min min(12000, 10000)
        // = 10000. setHandleValue(-3, 500) gives 0 to 500.
        if (max < 0 || max > duration) {
            max = duration;
        }
        minValue = Math.max(0, Math.min(min, max));
        maxValue = max;
        invalidate();
    }

    public int getSelectedMinValue() {
        return minValue;
    }

    public int getSelectedMaxValue() {
        return maxValue;
    }

    public void setProgress(int progress) {
        // Clamped to the whole length, not to the selected range. With duration 10000, a call with
        // 12000 stores 10000.
        this.progress = Math.max(0, Math.min(progress, duration));
        invalidate();
    }

    /** Puts the play position back to the range start. */
    public void resetProgress() {
        setProgress(minValue);
    }

    public void canTouchRight() {
        rightTouchable = true;
    }

    /** As setHandleValue (the name the publik and lite pickers use). */
    public void setSelectedValues(int min, int max) {
        setHandleValue(min, max);
    }

    public void setRangeValues(int min, int max) {
        setHandleValue(min, max);
    }

    /** Redraws the handles at the selected values (they are drawn from the values). */
    public void refreshView() {
        invalidate();
    }

    public void updateThumbs() {
        refreshView();
    }

    public void refreshRange() {
        refreshView();
    }

    public void refresh() {
        refreshView();
    }

    protected float left() {
        return getPaddingLeft() + handleRadius;
    }

    protected float width() {
        // Kept at least 1 so toValue never divides by zero on a view that is not laid out yet.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleRadius);
    }

    protected float toX(int value) {
        // With left 16, width 400 and duration 10000, value 2500 maps to 16 + 400 * 2500 / 10000 =
        // 116. A duration of 0 or less puts every value at left.
        return duration <= 0 ? left() : left() + width() * value / duration;
    }

    protected int toValue(float x) {
        // The reverse of toX. With the same numbers, x 216 gives ratio 0.5 and value 5000, and any
        // x left of the track gives 0.
        float ratio = (x - left()) / width();
        ratio = Math.max(0f, Math.min(1f, ratio));
        return Math.round(ratio * duration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (handleRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(left(), y, left() + width(), y, trackPaint);
        float start = toX(minValue);
        float end = toX(maxValue);
        canvas.drawLine(start, y, end, y, rangePaint);
        float p = toX(progress);
        canvas.drawLine(p, y - handleRadius, p, y + handleRadius, progressPaint);
        canvas.drawCircle(start, y, handleRadius, handlePaint);
        canvas.drawCircle(end, y, handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views. With no length there is nothing to
        // drag.
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float toStart = Math.abs(x - toX(minValue));
                float toEnd = Math.abs(x - toX(maxValue));
                // Ties go to the start handle, because the end needs a strictly smaller distance.
                // Without rightTouchable, a touch anywhere grabs the start handle. With it, a
                // touch nearer the start but more than three radii away grabs nothing and is not
                // consumed.
                if (rightTouchable && toEnd < toStart) {
                    pressedHandle = HANDLE_END;
                } else if (toStart <= handleRadius * 3 || !rightTouchable) {
                    pressedHandle = HANDLE_START;
                } else {
                    pressedHandle = HANDLE_NONE;
                    return false;
                }
                // Keeps scrolling parents from taking over the gesture while a handle is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onActionDown(pressedHandle);
                }
                // The handle jumps to the touch point at once. For example, with no end access,
                // min 2000 and max 8000, a touch at value 9000 sets minValue to 8000.
                moveHandle(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle != HANDLE_NONE) {
                    moveHandle(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedHandle != HANDLE_NONE) {
                    // Copied before clearing so onPlay still learns which handle moved. progress
                    // is put back to the range start before the listener is told.
                    int which = pressedHandle;
                    pressedHandle = HANDLE_NONE;
                    progress = minValue;
                    invalidate();
                    if (listener != null) {
                        listener.onPlay(which);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    protected void moveHandle(float x) {
        int value = toValue(x);
        if (pressedHandle == HANDLE_START) {
            // Each handle stops at the other, which keeps minValue <= maxValue. toValue already
            // bounds the value to 0 to duration.
            minValue = Math.min(value, maxValue);
        } else if (pressedHandle == HANDLE_END) {
            maxValue = Math.max(value, minValue);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, minValue, maxValue);
        }
    }
}
