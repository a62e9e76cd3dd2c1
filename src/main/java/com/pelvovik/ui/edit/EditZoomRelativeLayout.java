package com.pelvovik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The timeline's frame: a two-finger pinch over it zooms the timeline. The listener gets the
 * pinch's scale relative to where it began; a single finger that lands and lifts without a pinch
 * is a single tap (onSingleDown).
 */
public class EditZoomRelativeLayout extends RelativeLayout {

    public interface OnZoomListener {
        /** zoom: the fingers' distance now over their distance when the pinch began. */
        void onZoom(double zoom);

        /** A pinch begins. */
        void onDown();

        /** A tap that was not a pinch. */
        void onSingleDown();

        /** The pinch ended. */
        void onUp();
    }

    private OnZoomListener mListener;
    private double mStartSpan;
    private boolean mZooming;

    public EditZoomRelativeLayout(Context context) {
        super(context);
    }

    public EditZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnZoomListener listener) {
        mListener = listener;
    }

    private static double span(MotionEvent e) {
        return Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() == 2) {
            startZoom(ev);
            return true;
        }
        return mZooming;
    }

    private void startZoom(MotionEvent ev) {
        mStartSpan = span(ev);
        mZooming = true;
        if (mListener != null) {
            mListener.onDown();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!mZooming && event.getPointerCount() == 2) {
                    startZoom(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mZooming && event.getPointerCount() >= 2 && mStartSpan > 0 && mListener != null) {
                    mListener.onZoom(span(event) / mStartSpan);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    if (mZooming) {
                        mListener.onUp();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        mListener.onSingleDown();
                    }
                }
                mZooming = false;
                return true;
            default:
                return true;
        }
    }
}
