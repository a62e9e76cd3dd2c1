package com.dalrivio.lite.ui.extrangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;

/**
 * The trim bar of the lite tools: the range bar of RangSeekBarBase, the handle last used drawn
 * highlighted (0 none, 1 left, 2 right), a playing mark, and a report of the range when the
 * user lets go of the bar.
 */
public class InterceptToolTrimRangeSeekbarPlus extends RangSeekBarBase {

    public interface OnInterceptActivityListener {
        /** action 1: the range was set by hand, playback goes to its start. */
        void onIntercept(long currentMin, long currentMax, int action);
    }

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnInterceptActivityListener interceptListener;
    private boolean playing;
    private int handle;

    public InterceptToolTrimRangeSeekbarPlus(Context context) {
        this(context, null);
    }

    public InterceptToolTrimRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(Color.parseColor("#FFFFD500"));
    }

    public void setOnInterceptActivityListener(OnInterceptActivityListener listener) {
        this.interceptListener = listener;
    }

    public void setPlayingStatus(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public void setHandle(int handle) {
        this.handle = handle;
        invalidate();
    }

    public int getHandle() {
        return handle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float minX = valueToX(getSelectedMinValue()), maxX = valueToX(getSelectedMaxValue());
            handle = Math.abs(event.getX() - minX) <= Math.abs(event.getX() - maxX) ? 1 : 2;
        } else if (event.getAction() == MotionEvent.ACTION_UP && interceptListener != null) {
            interceptListener.onIntercept(getSelectedMinValue(), getSelectedMaxValue(), 1);
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        if (handle == 1 || handle == 2) {
            float x = valueToX(handle == 1 ? getSelectedMinValue() : getSelectedMaxValue());
            canvas.drawRect(x - 3, 0, x + 3, h, markPaint);
        }
        if (playing) {
            float x = valueToX(getProgress());
            canvas.drawRect(x - 1, 0, x + 1, h, markPaint);
        }
    }
}
