package com.pelvovik.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps an input panel above the soft keyboard: on each layout pass of root it measures the
 * visible area, lifts the panel so that the anchor's bottom meets the keyboard, and tells the
 * callback when the keyboard opens or closes.
 */
public class OnInputGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Callback {
        void onKeyboard(boolean show);
    }

    private final View mRoot;
    private final View mPanel;
    private final View mAnchor;
    private final boolean mFullscreen;
    private final Callback mCallback;
    private final Rect mVisible = new Rect();
    private boolean mShown;

    public OnInputGlobalLayoutListener(View root, View panel, View anchor, boolean fullscreen, Callback callback) {
        mRoot = root;
        mPanel = panel;
        mAnchor = anchor != null ? anchor : panel;
        mFullscreen = fullscreen;
        mCallback = callback;
    }

    @Override
    public void onGlobalLayout() {
        mRoot.getWindowVisibleDisplayFrame(mVisible);
        int rootHeight = mRoot.getRootView().getHeight();
        int keyboard = rootHeight - mVisible.bottom;
        boolean show = rootHeight > 0 && keyboard > rootHeight / 4;
        if (show) {
            int[] loc = new int[2];
            mAnchor.getLocationOnScreen(loc);
            int bottom = (int) (loc[1] - mPanel.getTranslationY()) + mAnchor.getHeight();
            // A full-screen window is not resized, so the keyboard's top is the visible bottom.
            int top = mFullscreen ? mVisible.bottom : Math.min(mVisible.bottom, mRoot.getHeight());
            mPanel.setTranslationY(Math.min(0, top - bottom));
        } else {
            mPanel.setTranslationY(0);
        }
        if (show != mShown) {
            mShown = show;
            if (mCallback != null) {
                mCallback.onKeyboard(show);
            }
        }
    }

    /** Puts the panel back where its layout placed it. */
    public void resetUI() {
        mPanel.setTranslationY(0);
        mShown = false;
    }
}
