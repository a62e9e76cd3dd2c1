package com.pelvovik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import com.pelvovik.listener.ScrollViewListener;

/**
 * The editor's timeline scroller. Its content starts with half a screen of space, so at scroll 0
 * the centre line stands on time 0; after that lineWidth pixels cover duration ms. The scroll
 * position is therefore a time: {@link #getProgress()}.
 * <p>
 * Every scroll is reported: while the user drags or flings as (x, true, true); once the user's
 * scroll comes to rest, once more as (x, true, false); a scroll made by the code
 * ({@link #appScrollTo}) as (x, false, false).
 */
public class ThumbHorizontalScrollView extends HorizontalScrollView {
    private static final int SETTLE_MS = 80;
    private ScrollViewListener mListener;
    private GestureDetector mGestureDetector;
    private int mDuration = 0;
    private int mLineWidth = 0;
    private boolean mTouching = false;
    private boolean mUserScroll = false;
    private boolean mAppScroll = false;
    private int mLastSettleX = -1;

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            int x = getScrollX();
            if (mTouching) {
                return;
            }
            if (x != mLastSettleX) {
                mLastSettleX = x;
                postDelayed(this, SETTLE_MS);
                return;
            }
            mUserScroll = false;
            if (mListener != null) {
                mListener.onScrollChanged(x, true, false);
            }
        }
    };

    public ThumbHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ThumbHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** The nearest timeline scroller holding view, or null. */
    public static ThumbHorizontalScrollView find(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null) {
            if (parent instanceof ThumbHorizontalScrollView) {
                return (ThumbHorizontalScrollView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mListener = listener;
    }

    /** Taps and other gestures on the timeline go to listener too. */
    public void setGestureDetector(GestureDetector.SimpleOnGestureListener listener) {
        mGestureDetector = new GestureDetector(getContext(), listener);
    }

    /** Length of the timeline, ms. */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    /** Pixels the whole duration takes. */
    public void setLineWidth(int lineWidth) {
        mLineWidth = lineWidth;
    }

    public int getLineWidth() {
        return mLineWidth;
    }

    /** The space before time 0 (and after the end): half the screen. */
    public int getHalfWidth() {
        return getResources().getDisplayMetrics().widthPixels / 2;
    }

    /** Pixels per millisecond, 0 before the timeline is laid out. */
    public float getPxPerMs() {
        return mDuration > 0 ? mLineWidth / (float) mDuration : 0f;
    }

    /** The time under the centre line, ms. */
    public int getProgress() {
        if (mLineWidth <= 0) {
            return 0;
        }
        long t = Math.round(getScrollX() * (double) mDuration / mLineWidth);
        return (int) Math.max(0, Math.min(mDuration, t));
    }

    /** The scroll position that puts progress (ms) under the centre line. */
    public int getScrollX(int progress) {
        if (mDuration <= 0) {
            return 0;
        }
        return (int) Math.round(Math.max(0, Math.min(mDuration, progress)) * (double) mLineWidth / mDuration);
    }

    /** Scrolls to x for the code (not the user); reported as (x, false, false). */
    public void appScrollTo(int x, boolean smooth) {
        mAppScroll = true;
        mUserScroll = false;
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
        mAppScroll = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        if (mUserScroll && !mAppScroll) {
            mListener.onScrollChanged(l, true, true);
            if (!mTouching) {
                removeCallbacks(mSettle);
                mLastSettleX = -1;
                postDelayed(mSettle, SETTLE_MS);
            }
        } else {
            mListener.onScrollChanged(l, false, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A child that took the touch (and may have stopped the interception) still ends it here.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            removeCallbacks(mSettle);
            mLastSettleX = -1;
            postDelayed(mSettle, SETTLE_MS);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            mUserScroll = true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mUserScroll = true;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
