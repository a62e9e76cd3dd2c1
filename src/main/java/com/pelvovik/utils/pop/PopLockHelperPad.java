/*
 * Shows the same size and angle lock popup for an EditDragMediaView as a taller window. Checkbox
 * changes go straight to the view with no view model. The activity window is dimmed while the
 * popup is open.
 */
package com.pelvovik.utils.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.pelvovik.R;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.alvaza.base.lib.utils.CoreUtils;

public class PopLockHelperPad {


    public void showLock(final Activity activity, final EditDragMediaView mDragMediaView, View mLockBar) {
        PopupWindow pop = new PopupWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_lock, null);
        CheckBox cbSize = view.findViewById(R.id.cb_size);
        CheckBox cbAngle = view.findViewById(R.id.cb_angle);
        // The boxes start from the view's current lock flags, and the listeners are attached
        // afterwards, so these calls do not fire them.
        cbSize.setChecked(mDragMediaView.isLockSize());
        cbAngle.setChecked(mDragMediaView.isLockAngle());
        cbSize.setOnCheckedChangeListener((buttonView, isChecked) -> mDragMediaView.setLockSize(isChecked));

        cbAngle.setOnCheckedChangeListener((buttonView, isChecked) -> mDragMediaView.setLockAngle(isChecked));

        pop.setContentView(view);
        pop.setWidth(CoreUtils.dip2px(activity, 140));
        pop.setHeight(CoreUtils.dip2px(activity, 200));
        pop.setAnimationStyle(R.style.vemultitrack_popup);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the activity to 60% opacity. The dismiss listener puts alpha back to 1.0 however
        // the popup is closed.
        params.alpha = 0.6f;
        activity.getWindow().setAttributes(params);
        pop.setOnDismissListener(() -> {

            WindowManager.LayoutParams params1 = activity.getWindow().getAttributes();
            params1.alpha = 1.0f;
            activity.getWindow().setAttributes(params1);
        });
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // The popup is 200dp tall and shifted up 225dp, so it sits 90dp to the left with its
        // bottom 25dp above the anchor's bottom edge.
        pop.showAsDropDown(mLockBar, -CoreUtils.dip2px(activity, 90), -CoreUtils.dip2px(activity, 225));

    }
}
