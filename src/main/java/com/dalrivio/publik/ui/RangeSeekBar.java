package com.dalrivio.publik.ui;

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

        void onRangeChanged(RangeSeekBar bar, int minValue, int maxValue);

        /** The drag of handle which ended. */
        void onPlay(int which);
    }

    public int duration;
    public int minValue;
    public int maxValue;
    public int progress;
    public OnRangeSeekBarChangeListener listener;
    protected int pressedHandle = HANDLE_NONE;
    /** Where the handles are drawn; set from the values by updateThumbs/refreshRange. */
    protected float startX;
    protected float endX;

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
        this.duration = Math.max(0, duration);
        this.minValue = 0;
        this.maxValue = this.duration;
        refresh();
    }

    public int getDuration() {
        return duration;
    }

    /** Selects min to max (ms), kept inside the length. */
    public void setSelectedValues(int min, int max) {
        maxValue = Math.max(0, Math.min(max, duration));
        minValue = Math.max(0, Math.min(min, maxValue));
    }

    public void setRangeValues(int min, int max) {
        setSelectedValues(min, max);
    }

    public long getSelectedMinValue() {
        return minValue;
    }

    public long getSelectedMaxValue() {
        return maxValue;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, duration));
        invalidate();
    }

    /** Puts the play position back to the range start. */
    public void resetProgress() {
        setProgress(minValue);
    }

    /** Moves the handles to the selected values. */
    public void updateThumbs() {
        startX = toX(minValue);
        endX = toX(maxValue);
    }

    public void refreshRange() {
        updateThumbs();
    }

    public void refreshView() {
        invalidate();
    }

    public void refresh() {
        updateThumbs();
        invalidate();
    }

    protected float left() {
        return getPaddingLeft() + handleRadius;
    }

    protected float width() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleRadius);
    }

    protected float toX(int value) {
        return duration <= 0 ? left() : left() + width() * value / duration;
    }

    protected int toValue(float x) {
        float ratio = (x - left()) / width();
        ratio = Math.max(0f, Math.min(1f, ratio));
        return Math.round(ratio * duration);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateThumbs();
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
        canvas.drawLine(startX, y, endX, y, rangePaint);
        float p = toX(progress);
        canvas.drawLine(p, y - handleRadius, p, y + handleRadius, progressPaint);
        canvas.drawCircle(startX, y, handleRadius, handlePaint);
        canvas.drawCircle(endX, y, handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                pressedHandle = Math.abs(x - toX(maxValue)) < Math.abs(x - toX(minValue)) ? HANDLE_END : HANDLE_START;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onActionDown(pressedHandle);
                }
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
            minValue = Math.min(value, maxValue);
        } else if (pressedHandle == HANDLE_END) {
            maxValue = Math.max(value, minValue);
        }
        refresh();
        if (listener != null) {
            listener.onRangeChanged(this, minValue, maxValue);
        }
    }
}
