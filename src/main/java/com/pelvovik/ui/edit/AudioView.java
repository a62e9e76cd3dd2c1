/*
 * Paints each audio item from the handler's time data as a rounded bar with its name clipped
 * inside. A bar is fully opaque while the stored preview position falls within it. That position
 * arrives through a callback that setListener registers with the OnAudioListener, and that release
 * or a later setListener unregisters. Each update triggers a redraw. Touches go to the same
 * listener: DOWN calls onDown and UP calls onClick.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.model.timedata.TimeDataInfo;

/**
 * The audio track of the timeline: the draft's music, sound effects and recordings as bars from
 * their start to their end, the one playing under the playhead brighter (the view follows the
 * preview's position while it is attached). A tap opens the audio menu (onClick); a touch first
 * pauses the preview (onDown).
 */
public class AudioView extends View {

    public interface OnAudioListener {
        void onClick();

        void registerPositionListener(PreviewPositionListener listener);

        void unregisterPositionListener(PreviewPositionListener listener);

        ThumbHorizontalScrollView getScroll();

        void onDown();
    }

    /**
     * These are the type codes counted as audio. isAudio, used here and by AudioLineView, checks a
     * type against them one by one.
     */
    static final int[] AUDIO_TYPES = {4, 32, 33, 34, 300};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private EditDataHandler mHandler;
    private OnAudioListener mListener;
    private int mPosition = 0;
    /**
     * postInvalidate lets the redraw be requested from whichever thread reports the position.
     */
    private final PreviewPositionListener mPositionListener = position -> {
        mPosition = position;
        postInvalidate();
    };

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText.setColor(0xFFFFFFFF);
        mText.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setParamHandler(EditDataHandler handler) {
        mHandler = handler;
        invalidate();
    }

    public void setListener(OnAudioListener listener) {
        // Unregistering from the old listener first stops it from still delivering positions after
        // it is replaced.
        if (mListener != null) {
            mListener.unregisterPositionListener(mPositionListener);
        }
        mListener = listener;
        if (listener != null) {
            listener.registerPositionListener(mPositionListener);
        }
    }

    /** Stops following the preview. */
    public void release() {
        if (mListener != null) {
            mListener.unregisterPositionListener(mPositionListener);
        }
        // With no handler, onDraw returns before drawing any bar.
        mHandler = null;
    }

    static boolean isAudio(int type) {
        for (int t : AUDIO_TYPES) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the touch is not consumed, so the parent can handle it.
        if (mListener == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mListener.onDown();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mListener.onClick();
        }
        // Consuming every action, DOWN included, is what lets the later UP reach this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ThumbHorizontalScrollView scroll = TimelineGeometry.scroll(this, mListener != null ? mListener.getScroll() : null);
        if (mHandler == null || mHandler.getTimeData() == null || scroll == null || scroll.getPxPerMs() <= 0) {
            return;
        }
        float px = scroll.getPxPerMs();
        int x0 = scroll.getHalfWidth();
        float radius = 3 * getResources().getDisplayMetrics().density;
        for (Object o : mHandler.getTimeData()) {
            TimeDataInfo info = (TimeDataInfo) o;
            if (!isAudio(info.getType())) {
                continue;
            }
            mRect.set(x0 + info.getTimelineStart() * px, 2, x0 + info.getTimelineEnd() * px, getHeight() - 2);
            // Both ends are inclusive, so position 5000 still counts as playing for an item
            // spanning 2000 to 5000.
            boolean playing = mPosition >= info.getTimelineStart() && mPosition <= info.getTimelineEnd();
            mPaint.setColor(0xFF2E7D32);
            // Alpha is set after the colour because setColor also replaces the alpha.
            mPaint.setAlpha(playing ? 255 : 170);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            if (info.getName() != null) {
                canvas.save();
                canvas.clipRect(mRect);
                // The clip keeps the name inside its bar, and restoring the canvas stops the clip
                // from affecting later bars. A baseline at the centre plus a third of the text
                // size roughly centres the letters vertically.
                canvas.drawText(info.getName(), mRect.left + radius, mRect.centerY() + mText.getTextSize() / 3, mText);
                canvas.restore();
            }
        }
    }
}
