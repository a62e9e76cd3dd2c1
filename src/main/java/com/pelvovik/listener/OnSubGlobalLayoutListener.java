/*
 * Shows a word-editing panel and lifts a view above it when the soft keyboard opens, and hides the
 * panel again when the keyboard closes. On each global layout pass it compares the root view's
 * height with the visible window height. The resting Y comes from the root's on-screen rectangle
 * in the constructor. The raised Y subtracts the keyboard, an editor height read from resources,
 * and the menu bar height. mInputOpenEd limits the move to once per opening, while onShow and
 * onHide reach the listener on every qualifying pass.
 */
package com.pelvovik.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.dalrivio.camera.R;

public class OnSubGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG ="OnSubGlobalLayoutListener";
    private KeyboardListener mListener;
    private final View mRoot;
    private final View mScrollToView;
    private final View mLlWordEdit;
    /**
     * 输入法显示时在屏幕中的可见区域
     */
    private final Rect mRectVisible = new Rect();
    private final int mEditParentHeight;
    private final int mMenuBarHeight;
    private int mDefaultY;

    private Rect mRootRect = new Rect();
    private boolean mInputOpenEd;
    private boolean mHideWordEditor = true;
    private int mCurrentY = 0;
    private boolean mIsNoSetY = false;
    private final boolean enableInputListener;

    public OnSubGlobalLayoutListener(@NonNull View root, @NonNull View scrollToView, @NonNull View llWordEdit, int menuBarHeight,boolean enableInputListener) {
        this.mRoot = root;
        this.enableInputListener = enableInputListener;
        this.mScrollToView = scrollToView;
        root.getGlobalVisibleRect(mRootRect);
        this.mLlWordEdit = llWordEdit;
        mInputOpenEd = false;
        mEditParentHeight = root.getResources().getDimensionPixelSize(R.dimen.input_edit_parent_height);
        this.mMenuBarHeight = menuBarHeight;
        mDefaultY = mRootRect.bottom - scrollToView.getHeight();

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
        // The measurements above run on every pass, but when the input listener is disabled
        // nothing is changed or reported.
        if(!enableInputListener) return;
        // 高度差超过 200 视为软键盘已显示
        if (keyboardHeight > 200) {
            mLlWordEdit.setVisibility(View.VISIBLE);
            int[] location=new int[2];
            mLlWordEdit.getLocationInWindow(location);
            // Leaves room for the edit panel and the menu bar above the keyboard, e.g. 2340 - 900
            // - 150 - 120 = 1170.
            mCurrentY = hei - keyboardHeight - mEditParentHeight-mMenuBarHeight;
            if (mScrollToView != null ) {
                //有输入框，并且位置不一样的时候才会去更改位置
                if(location[1]>mCurrentY&&!mInputOpenEd){
                    mInputOpenEd = true;
                    if(!mIsNoSetY){
                        mScrollToView.setY(mCurrentY);
                    }
                    if (mListener != null) {
                        mListener.onChange();
                    }
                }
            }

            if (mListener != null) {
                mListener.onShow();
            }
        } else {
            //隐藏软键盘
            if (mListener != null) {
                mListener.onHide();
            }
            // setHideWordEditor(false) keeps the edit panel visible after the keyboard closes.
            if (mHideWordEditor) {
                mLlWordEdit.setVisibility(View.GONE);
            }
            if (mScrollToView != null && mInputOpenEd) {
                if(!mIsNoSetY){
                    mScrollToView.setY(mDefaultY);
                    mInputOpenEd = false;
                }

            }
        }
    }

    /**
     * Hides the panel and restores the resting Y at once. Nothing happens while mDefaultY is zero
     * or negative, and the view stays in place when the input listener is disabled.
     */
    public void resetUI() {
        if (mDefaultY > 0) {
            if (mHideWordEditor) {
                mLlWordEdit.setVisibility(View.GONE);
            }
            if(mScrollToView != null&&!mIsNoSetY && enableInputListener) {
                mScrollToView.setY(mDefaultY);
                mInputOpenEd = false;
            }
        }

    }

    public void setDefaultY(int defaultY) {
        this.mDefaultY = defaultY;
    }

    public void setHideWordEditor(boolean hide) {
        this.mHideWordEditor = hide;
    }

    public void setListener(KeyboardListener listener) {
        this.mListener = listener;
    }
}
