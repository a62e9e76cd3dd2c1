/*
 * Lifts a view above the soft keyboard and puts it back when the keyboard closes. On every global
 * layout pass it compares the root view's height with the window's visible frame. The resting Y is
 * taken once from the root's on-screen rectangle in the constructor, so the listener should be
 * built after layout has sized both views. The open flag makes each show or hide move the view and
 * notify the KeyboardListener only once.
 */
package com.pelvovik.listener;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

public class CaptionEditInputListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG ="CaptionEditInputListene";
    private KeyboardListener mListener;
    private final View mRoot;
    private final View mScrollToView;
    /**
     * 输入法显示时在屏幕中的可见区域
     */
    private final Rect mRectVisible = new Rect();
    private Rect mRootRect = new Rect();

    private int mDefaultY;
    private boolean mInputOpenEd;
    private int mCurrentY = 0;
    private int mSelfFragmentHeight;

    public CaptionEditInputListener(@NonNull View root, @NonNull View scrollToView, int mSelfFragmentHeight) {
        this.mRoot = root;
        this.mScrollToView = scrollToView;
        root.getGlobalVisibleRect(mRootRect);
        mInputOpenEd = false;
        this.mSelfFragmentHeight = mSelfFragmentHeight;
        mDefaultY = mRootRect.bottom - scrollToView.getHeight();
        Log.e(TAG, "CaptionEditInputListener: "+mRootRect+" "+mDefaultY+" "+mSelfFragmentHeight+" >"+scrollToView.getHeight() );
    }

    public int getCurrentY() {
        return mCurrentY;
    }

    public int getDefaultY() {
        return mDefaultY;
    }

    public boolean isShowInput() {
        return mInputOpenEd;
    }

    @Override
    public void onGlobalLayout() {
        //计算 mRoot 值变化
        mRoot.getWindowVisibleDisplayFrame(mRectVisible);
        int hei = mRoot.getRootView().getHeight();
        int keyboardHeight = hei - mRectVisible.height();
        Log.e(TAG, "onGlobalLayout: "+keyboardHeight+" "+mDefaultY+" "+hei+" "+mRectVisible);
        // 高度差超过 200 视为软键盘已显示
        if (keyboardHeight > 200) {
            // Places the view mSelfFragmentHeight above the keyboard top, e.g. 2340 - 900 - 300 =
            // 1140. This value is refreshed on every pass, but setY runs only on the first pass
            // after opening.
            mCurrentY = hei - keyboardHeight-mSelfFragmentHeight;
            Log.e(TAG, "onGlobalLayout: a "+mCurrentY+"  "+mInputOpenEd+" "+mSelfFragmentHeight+" "+mScrollToView.getLayoutParams().height );
                if(!mInputOpenEd){
                    mInputOpenEd = true;
                    mScrollToView.setY(mCurrentY);
                    if (mListener != null) {
                        mListener.onShow();
                    }
                }
        } else {
            //隐藏软键盘
            if (mInputOpenEd) {
                // Runs only after a recorded show, so passes with the keyboard already hidden do
                // nothing. The listener hears onHide before the view moves back.
                if (mListener != null) {
                    mListener.onHide();
                }

                mScrollToView.setY(mDefaultY);
                mInputOpenEd = false;
            }
        }
    }

    /**
     * Restores the resting Y without waiting for a layout pass. While mDefaultY is zero or
     * negative it does nothing, and the open flag stays as it was.
     */
    public void resetUI() {
        if (mDefaultY > 0 && mScrollToView != null) {
            mScrollToView.setY(mDefaultY);
            mInputOpenEd = false;
        }
    }

    public void setDefaultY(int defaultY) {
        this.mDefaultY = defaultY;
    }

    public void setListener(KeyboardListener listener) {
        this.mListener = listener;
    }


}
