/*
 * Shows a popup with two checkboxes that lock an EditDragMediaView's size and angle. Each toggle
 * is applied to the view and also posted to the view model's LiveData so that observers see it.
 * The activity window is dimmed while the popup is open and restored when it closes.
 */
package com.pelvovik.utils.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.pelvovik.R;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.vm.RectAdjustFragmentViewModel;
import com.alvaza.base.lib.utils.CoreUtils;

public class PopLockHandler {

    public void show(final Activity activity, View mLockBar, final EditDragMediaView mDragMediaView, RectAdjustFragmentViewModel mTitleViewModel) {
        PopupWindow pop = new PopupWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_lock, null);
        CheckBox cbSize = view.findViewById(R.id.cb_size);
        CheckBox cbAngle = view.findViewById(R.id.cb_angle);
        // The boxes start from the view's current lock state. The listeners are attached only
        // after this, so setting the initial state does not post anything back.
        cbSize.setChecked(mDragMediaView.isLockSize());
        cbAngle.setChecked(mDragMediaView.isLockAngle());

        cbSize.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // postValue hands the value to the main thread later, so observers see it after this
            // listener returns, while setLockSize takes effect at once.
            mTitleViewModel.getMutableLiveLockSize().postValue(isChecked);
            mDragMediaView.setLockSize(isChecked);
        });

        cbAngle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mTitleViewModel.getMutableLiveLockAngle().postValue(isChecked);
            mDragMediaView.setLockAngle(isChecked);
        });

        pop.setContentView(view);
        final Context context = activity.getApplicationContext();
        pop.setWidth(CoreUtils.dip2px(context, 140));
        pop.setHeight(CoreUtils.dip2px(context, 120));
        pop.setAnimationStyle(R.style.vemultitrack_popup);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the whole activity window to 60% opacity. The dismiss listener below sets it back
        // to 1.0 however the popup is closed.
        params.alpha = 0.6f;
        activity.getWindow().setAttributes(params);
        pop.setOnDismissListener(() -> {
            WindowManager.LayoutParams params1 = activity.getWindow().getAttributes();
            params1.alpha = 1.0f;
            activity.getWindow().setAttributes(params1);
        });
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // The offsets move the popup 90dp left of the anchor's left edge and up 148dp from its
        // bottom. Because the popup is 120dp tall, its bottom ends 28dp above the anchor's bottom
        // edge.
        pop.showAsDropDown(mLockBar, -CoreUtils.dip2px(context, 90), -CoreUtils.dip2px(context, 148));
    }
}
