package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A panel the user slides away: dragged in its direction (down for DOWN_MODE) its content
 * follows the finger; let go past a third of its height it reports onHide, else it springs back.
 * A tap outside the content (on the layout itself) also hides it. The checker may claim a
 * gesture for the content (e.g. while a list inside can still scroll).
 */
public class SlideContentLayout extends FrameLayout {

    public enum DirectionMode {
        UP_MODE, DOWN_MODE
    }

    public interface IInterceptChecker {
        /** true: the content handles this gesture itself, the layout does not slide. */
        boolean checkIfIntercept();

        /** The panel was slid (or tapped) away. */
        void onHide();
    }

    private DirectionMode mMode = DirectionMode.DOWN_MODE;
    private IInterceptChecker mChecker;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mSliding;

    public SlideContentLayout(Context context) {
        this(context, null);
    }

    public SlideContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnClickListener(v -> {
            if (mChecker != null) {
                mChecker.onHide();
            }
        });
    }

    public void setDirectionMode(DirectionMode mode) {
        mMode = mode;
    }

    public void setInterceptChecker(IInterceptChecker checker) {
        mChecker = checker;
    }

    private float offset(float y) {
        float dy = y - mDownY;
        return mMode == DirectionMode.DOWN_MODE ? Math.max(0, dy) : Math.min(0, dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSliding && Math.abs(offset(ev.getY())) > mTouchSlop && (mChecker == null || !mChecker.checkIfIntercept())) {
                    mSliding = true;
                }
                break;
            default:
                break;
        }
        return mSliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSliding) {
            return super.onTouchEvent(event);
        }
        float off = offset(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setTranslationY(off);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSliding = false;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setTranslationY(0);
                }
                if (Math.abs(off) > getHeight() / 3f && mChecker != null) {
                    mChecker.onHide();
                }
                return true;
            default:
                return true;
        }
    }
}
