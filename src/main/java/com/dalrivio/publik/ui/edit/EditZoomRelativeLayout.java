/*
 * Turns a two-finger pinch into relative zoom steps. When a second finger lands it records the
 * distance between the fingers and reports onDown. Each move reports the new distance over the
 * last one and then stores it. Lifting a finger or cancelling reports onUp and clears the stored
 * distance. Any event with two or more pointers is intercepted, which takes the pinch away from
 * the children.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The frame around a timeline that turns a two-finger pinch into a zoom factor.
 */
public class EditZoomRelativeLayout extends RelativeLayout {

    public interface OnZoomListener {
        void onDown();

        /** scale: the pinch's span now over its span at the last report. */
        void onZoom(double scale);

        void onUp();
    }

    public OnZoomListener listener;
    /**
     * Finger distance at the last report; 0 means no pinch is running, and that blocks onZoom and
     * onUp.
     */
    private double lastSpan = 0;

    public EditZoomRelativeLayout(Context context) {
        super(context);
    }

    public EditZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnZoomListener listener) {
        this.listener = listener;
    }

    /**
     * Distance between the first two pointers; it is only called with at least two pointers.
     */
    private static double span(MotionEvent e) {
        return Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    /** The second finger down starts a pinch. */
    private void startPinch(MotionEvent e) {
        // Only the second finger starts a pinch; a third finger landing does not reset the
        // distance.
        if (e.getPointerCount() == 2) {
            lastSpan = span(e);
            if (listener != null) {
                listener.onDown();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // An intercepted event is not passed on to onTouchEvent, so start the pinch here.
            startPinch(ev);
        }
        // Returning true for two or more pointers sends the rest of the gesture to onTouchEvent
        // instead of the children.
        return ev.getPointerCount() >= 2 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startPinch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && lastSpan > 0) {
                    double span = span(event);
                    if (listener != null) {
                        // The ratio is to the previous report, not to the pinch start: spans 100,
                        // 110, 121 give 1.1 and then 1.1, so callers multiply the steps.
                        listener.onZoom(span / lastSpan);
                    }
                    lastSpan = span;
                }
                return true;
            // Lifting either finger ends the pinch; onUp is sent only if a pinch had started.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (lastSpan > 0 && listener != null) {
                    listener.onUp();
                }
                lastSpan = 0;
                return true;
            default:
                // Claiming ACTION_DOWN keeps the gesture coming here, so a later second finger can
                // be seen.
                return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
    }
}
