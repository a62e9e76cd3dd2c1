/*
 * A horizontal scroller that maps scroll x to time and back linearly, lineWidth px to duration ms.
 * Every scroll is reported to a listener together with two flags: appScroll, set by scrollToX, and
 * touching, set while a finger is down. A new touch clears appScroll, so later scrolls count as
 * user scrolls until the app scrolls again. Lifting the finger sends one extra report with both
 * flags false.
 */
package com.dalrivio.publik.ui.editNew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The scroller of the screenshot timeline: lineWidth px for duration ms; reports each scroll with
 * whether the app made it and whether a finger is down.
 */
public class ThumbHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(int scrollX, boolean appScroll, boolean touching);
    }

    public ScrollViewListener scrollViewListener;
    public GestureDetector gestureDetector;
    public int duration;
    public int lineWidth;
    public boolean appScroll = false;
    public boolean touching = false;

    public ThumbHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ThumbHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    public void setGestureDetector(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int progressToScrollX(int progress) {
        // The long cast keeps progress × lineWidth from overflowing int; 60000 ms on a 2400 px
        // line maps 30000 to 1200.
        return duration <= 0 ? 0 : (int) ((long) progress * lineWidth / duration);
    }

    /** The time (ms) under the centre. */
    public int getProgress() {
        // Clamped to [0, duration]; it is 0 when there is no width.
        return lineWidth <= 0 ? 0 : Math.max(0, Math.min(duration, (int) ((long) getScrollX() * duration / lineWidth)));
    }

    public void scrollToX(int x, boolean appScroll) {
        // The flag stays set after this scroll, until the next touch or scrollToX call.
        this.appScroll = appScroll;
        scrollTo(x, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, appScroll, touching);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            appScroll = false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (scrollViewListener != null) {
                // The report at release tells the listener the finger lifted even when no scroll
                // follows; a fling can still scroll afterwards, reported with touching false.
                scrollViewListener.onScrollChanged(getScrollX(), false, false);
            }
        }
        if (gestureDetector != null) {
            // The gesture detector sees every event before the scroller handles it.
            gestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
