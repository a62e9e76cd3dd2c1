/*
 * Shows a full-screen exit menu with save, leave-without-saving and plain-close options. show
 * first closes any earlier popup. One click listener closes the window, clears mPopMenu and then
 * calls the Callback method that matches the tapped button.
 */
package com.pelvovik.utils.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;

public class PopExitMenuHelper {


    private PopupWindow mPopMenu;

    /**
     * dismiss pop window
     */
    public void dismiss() {
        if (mPopMenu != null) {
            mPopMenu.dismiss();
            mPopMenu = null;
        }
    }

    /**
     * Needs both a stored window and one still showing. A window closed some other way can stay
     * stored while not showing.
     */
    public boolean isShowing() {
        return mPopMenu != null && mPopMenu.isShowing();
    }


    public void show(Context context, View parent, final Callback callback) {
        // Closes any earlier window so that at most one popup is held at a time. A null parent
        // then leaves nothing showing.
        dismiss();
        if (parent == null)
            return;
        View content = LayoutInflater.from(context).inflate(R.layout.vemultitrack_pop_exit_layout, null);
        mPopMenu = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View.OnClickListener onClickListener = v -> {
            mPopMenu.dismiss();
            mPopMenu = null;
            // The exit button and the main background only close the menu. They call no callback.
            if (v.getId() == R.id.exit) {

            } else if (v.getId() == R.id.exitSave) {

                callback.save();
            } else if (v.getId() == R.id.unSave)
                callback.unSave();
        };
        content.findViewById(R.id.exitSave).setOnClickListener(onClickListener);
        content.findViewById(R.id.unSave).setOnClickListener(onClickListener);
        content.findViewById(R.id.exit).setOnClickListener(onClickListener);
        // The window is MATCH_PARENT and not outside-touchable, so this root view receives taps on
        // the dimmed area and closes the menu.
        content.findViewById(R.id.main).setOnClickListener(onClickListener);
        mPopMenu.setAnimationStyle(R.style.vemultitrack_popup);
        mPopMenu.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                R.color.transparent_black20)));

        mPopMenu.setOutsideTouchable(false);
        mPopMenu.setFocusable(true);
        mPopMenu.showAsDropDown(parent);
    }


    public interface Callback {
        void save();

        void unSave();
    }
}
