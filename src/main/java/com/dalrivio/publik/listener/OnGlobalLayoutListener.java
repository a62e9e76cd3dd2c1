/*
 * On each layout pass, takes the soft keyboard height as the root view's height minus the visible
 * window frame. Above 200 pixels it shows hideView and moves moveView up once; otherwise it hides
 * hideView and returns moveView to originalY. rootView, hideView and visibleFrame must be set
 * before registering, while moveView may be null.
 */
package com.dalrivio.publik.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public View hideView;
    public View moveView;
    public int originalY; // 布局原始Y坐标
    public boolean moved;
    public Rect visibleFrame;
    public int offset;
    public View rootView;

    @Override
    public void onGlobalLayout() {
        //获取当前页面的显示区域
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = rootView.getRootView().getHeight();
        //计算键盘的高度
        int keyBoardHeight = screenHeight - visibleFrame.height();

        if (keyBoardHeight > 200) {
            //键盘高度大于200  显示键盘
            hideView.setVisibility(View.VISIBLE);
            int[] ints = new int[2];
            hideView.getLocationInWindow(ints);
            // Example: a screen of 2000, a keyboard of 800 and an offset of 100 give 1100. If
            // hideView's top is at 1300, moveView moves to y 1100, and moved stops the move from
            // repeating.
            int abc = screenHeight - keyBoardHeight - offset;
            //当前图标高度  大于上面的高度时进行移动布局
            if (moveView != null && ints[1] > abc && !moved) {
                moved = true;
                moveView.setY(abc);
            }
        } else {
            //键盘高度小于200  隐藏键盘
            hideView.setVisibility(View.GONE);
            if (moveView != null && moved) {
                moveView.setY(originalY);
                moved = false;
            }
        }
    }
}
