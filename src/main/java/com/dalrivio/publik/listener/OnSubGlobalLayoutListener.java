/*
 * Moves an input panel above the soft keyboard and back again, and tells an InputListener when
 * input starts and ends. The constructor captures the root height and the resting offset of
 * moveView; the root height is never read again. Each layout pass takes the keyboard height as
 * rootHeight minus the visible frame's height (full screen) or bottom. Above 300 pixels it hides
 * hideView and moves moveView up once. Otherwise resetInput moves the panel back and clears
 * inputShown.
 */
package com.dalrivio.publik.listener;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;

import com.dalrivio.camera.R;

public class OnSubGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public   Rect visibleRect = new Rect();
    public   Rect displayFrame = new Rect();
    public   int rootHeight;
    public   boolean fullScreen = false;


    public Context  context;
    public View moveView;
    // 阈值
    public  final  int  threshold = 300 ;
    public   InputListener   inputListener;
    public  int paddingTop;
    public  int paddingBottom;
    public  View anchorView;
    public View inputView;
    public   boolean  inputShown = false ;
    public int  inputY = 0;
    public  int  offset = 0;
    public boolean notifyEnabled = true;
    public  View  hideView;
    public   int anchorY;

    public OnSubGlobalLayoutListener(Context context, View anchorView, View moveView, View inputView, View hideView, int  anchorY , RadioGroup mode , boolean fullScreen , InputListener inputListener) {
        this.context = context;
        this.anchorY = anchorY;
        this.anchorView = anchorView;
        this.inputListener = inputListener;
        this.moveView = moveView;
        this.anchorView.getGlobalVisibleRect(visibleRect);
        this.inputView = inputView;
        inputShown = false ;
        Resources resources = anchorView.getResources();
        this.paddingTop = resources.getDimensionPixelSize(R.dimen.input_edit_parent_height);
        // Both paddings read the same dimension, so the panel is placed two of that height above
        // the keyboard.
        this.paddingBottom = anchorView.getResources().getDimensionPixelSize(R.dimen.input_edit_parent_height);
        rootHeight = anchorView.getRootView().getHeight();

        anchorView.getWindowVisibleDisplayFrame(displayFrame);

        this.fullScreen = fullScreen ;

        // offset is the y that puts moveView's bottom at the visible bottom, or at the visible
        // height in full screen. resetInput returns the panel there.
        if (fullScreen) {
            offset = displayFrame.height() - moveView.getHeight();
        } else {
            offset = displayFrame.bottom - moveView.getHeight();
        }
        this.hideView = hideView;
    }


    public int getInputY() {
        return inputY;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isInputShown() {
        return inputShown;
    }

    //回到默认状态
    public final void resetInput() {
        // Acts only while the panel is shown, so repeated layout passes with no keyboard send
        // onInput(false) just once.
        if (moveView != null && inputShown) {
            markInputShown();
            moveView.setY(offset);

            notifyInputState();
            inputShown = false;
        }
    }

    public final void notifyInputState() {
        if (!notifyEnabled)
            return;
        if (inputListener != null)
            inputListener.onInput(false);
    }

    /**
     * Resets only when the resting offset is positive; a zero or negative offset leaves the panel
     * where it is.
     */
    public void resetOnOffset() {
        if (offset > 0)
            resetInput();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void markInputShown() {
        if (inputShown)
            inputShown = true;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    @Override
    public void onGlobalLayout() {

        //重新获取位置区域
        anchorView.getWindowVisibleDisplayFrame(displayFrame);

        int height = fullScreen ? displayFrame.height() : displayFrame.bottom;

        //获得高度差
        int keyboardHeight = rootHeight - height;

        if (keyboardHeight > threshold) {
            int[] location = new int[2];
            inputView.getLocationInWindow(location);
            // Example: a rootHeight of 2000 and a visible bottom of 1200 give a keyboard of 800.
            // With paddings of 120 each, inputY is 2000 - 800 - 240 = 960.
            inputY = rootHeight - keyboardHeight - paddingTop - paddingBottom;

            if (hideView != null) {
                hideView.setVisibility(View.GONE);
            }

            if (moveView != null &&  !inputShown) {
                inputShown = true;
                // Showing turns notification back on, so setNotifyEnabled(false) lasts only until
                // the keyboard next shows.
                notifyEnabled = true;
                moveView.setY(inputY);
                if (inputListener != null)
                    inputListener.onInput(true);
            }
        } else {
            resetInput();
        }
    }


    /** Drops the views and the listener once the listener is taken off the view tree. */
    public void recycle() {
        inputListener = null;
        moveView = null;
        hideView = null;
    }
}
