/*
 * Turns the stream of scroll changes into begin, progress and end events. The first change after a
 * rest fires begin and starts a 50 ms poll, and every change fires progress. The poll fires end
 * once no finger is down and scrollX has not moved since the last poll. appScroll tags scrolls
 * made through appScrollTo or setProgress and is cleared by a touch down and after each end, so
 * listeners can tell app moves from user moves. Touch events go to the IViewTouchListener before
 * the normal scroll handling.
 */
package com.dalrivio.publik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * The scroller of an editing timeline. The line inside is lineWidth px for duration ms, with
 * halfParentWidth px of margin on each side, so the time under the centre of the screen is
 * scrollX * duration / lineWidth. Scrolls are reported to the listeners as begin, progress and
 * end, with whether the user's finger drives them.
 */
public class TimelineHorizontalScrollView extends HorizontalScrollView {
    public final ArrayList<ScrollViewListener> scrollListeners = new ArrayList<>();
    public IViewTouchListener viewTouchListener;
    public int halfParentWidth;
    public int lineWidth;
    public int duration;
    public boolean touching = false;
    public boolean scrolling = false;
    /**
     * Read by every begin, progress and end event, so all events of one scroll report the same
     * fromUser.
     */
    public boolean appScroll = false;
    /** Whether touches are left to the views inside (the timeline items) first. */
    public boolean excludeTimelineView = false;
    /**
     * scrollX at the previous poll. End is declared only when two polls 50 ms apart read the same
     * value.
     */
    public int preScrollX = 0;
    private final Runnable scrollEndCheck = new Runnable() {
        @Override
        public void run() {
            // Example: a fling still moving from 400 to 460 between polls reposts the check. Once
            // two polls both read 460 and no finger is down, end fires.
            if (!touching && getScrollX() == preScrollX) {
                scrolling = false;
                // Iterates over a copy, so a listener may add or remove listeners from inside its
                // callback without breaking the loop.
                for (ScrollViewListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollEnd(TimelineHorizontalScrollView.this, getScrollX(), getScrollY(), !appScroll);
                }
                // Cleared only after the end event, so that event still reports an app scroll as
                // not from the user.
                appScroll = false;
            } else {
                preScrollX = getScrollX();
                postDelayed(this, 50);
            }
        }
    };

    public TimelineHorizontalScrollView(Context context) {
        this(context, null);
    }

    public TimelineHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void addScrollListener(ScrollViewListener listener) {
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeScrollListener(ScrollViewListener listener) {
        scrollListeners.remove(listener);
    }

    public void setViewTouchListener(IViewTouchListener listener) {
        viewTouchListener = listener;
    }

    public void setHalfParentWidth(int halfParentWidth) {
        this.halfParentWidth = halfParentWidth;
    }

    public int getHalfParentWidth() {
        return halfParentWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExcludeTimelineView(boolean exclude) {
        excludeTimelineView = exclude;
    }

    public void setPreScrollX(int scrollX) {
        preScrollX = scrollX;
    }

    /** The time (ms) under the centre. */
    public int getProgress() {
        if (lineWidth <= 0) {
            return 0;
        }
        // Example: scrollX 300 on a 1200 px line lasting 60000 ms gives 300*60000/1200 = 15000 ms.
        // The long product avoids int overflow, and the result is clamped to 0..duration.
        return Math.max(0, Math.min(duration, (int) ((long) getScrollX() * duration / lineWidth)));
    }

    /** Scrolls so that time (ms) is under the centre. */
    public void setProgress(int time) {
        setProgress(time, false);
    }

    /** As setProgress(time); fromUser marks the scroll as the user's. */
    public void setProgress(int time, boolean fromUser) {
        // Inverse of getProgress: 15000 ms on a 1200 px, 60000 ms line gives x = 300. A zero
        // duration scrolls to the start.
        appScrollTo(duration <= 0 ? 0 : (int) ((long) time * lineWidth / duration), !fromUser);
    }

    /** Scrolls to x; appScroll marks it as the app's (not the user's) scroll. */
    public void appScrollTo(int x, boolean appScroll) {
        this.appScroll = appScroll;
        scrollTo(x, 0);
    }

    public void stopScroll() {
        // Requests a zero-velocity fling and a zero-distance smooth scroll to halt any movement in
        // progress.
        fling(0);
        smoothScrollBy(0, 0);
    }

    public void resetTouch() {
        touching = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean fromUser = !appScroll;
        // Only the first change after a rest fires begin. Removing any pending check before
        // posting keeps a single poll running at a time.
        if (!scrolling) {
            scrolling = true;
            for (ScrollViewListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollBegin(this, l, t, fromUser);
            }
            removeCallbacks(scrollEndCheck);
            preScrollX = l;
            postDelayed(scrollEndCheck, 50);
        }
        for (ScrollViewListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollProgress(this, l, t, fromUser);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While excludeTimelineView is set this never intercepts, so child views keep the whole
        // gesture instead of the scroller taking it over as a drag.
        return !excludeTimelineView && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A new touch makes the scroll that follows the user's, even if an app scroll was
                // marked before.
                appScroll = false;
                if (viewTouchListener != null) {
                    viewTouchListener.onActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (viewTouchListener != null) {
                    viewTouchListener.onActionMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (viewTouchListener != null) {
                    viewTouchListener.onActionUp();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so the touch listener only observes the gesture and never
        // consumes it.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending end poll, so no end event is delivered after the view leaves the
        // window.
        removeCallbacks(scrollEndCheck);
        super.onDetachedFromWindow();
    }
}
