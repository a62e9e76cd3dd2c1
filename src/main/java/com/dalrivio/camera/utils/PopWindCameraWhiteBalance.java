/*
 * Shows a horizontal row of radio buttons in a popup under an anchor, one per camera white balance
 * mode, with the view model's current mode checked. Picking a mode writes it into the view model's
 * white balance LiveData and closes the popup. Each show builds a new group and popup and stores
 * the popup in popupWindow.
 */
package com.dalrivio.camera.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraMetadata;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.dalrivio.camera.R;
import com.dalrivio.camera.viewmodel.CameraViewModel;

/**
 * The white balance choice under the menu button: auto, incandescent, fluorescent, daylight or
 * cloudy (the camera's white balance modes). The choice goes to the view model's white balance.
 */
public class PopWindCameraWhiteBalance {
    /**
     * MODES and LABELS are parallel by index and must keep the same length and order: button i
     * shows LABELS[i] and carries MODES[i].
     */
    static final int[] MODES = {CameraMetadata.CONTROL_AWB_MODE_AUTO, CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT,
            CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT, CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT,
            CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT};
    static final int[] LABELS = {R.string.vecamera_wb_auto, R.string.vecamera_wb_incandescent,
            R.string.vecamera_wb_fluorescent, R.string.vecamera_wb_daylight, R.string.vecamera_wb_cloudy};
    public PopupWindow popupWindow;

    public void show(FragmentActivity activity, View anchor, CameraViewModel viewModel) {
        Integer current = viewModel.getWhiteBalanceLiveData().getValue();
        RadioGroup group = new RadioGroup(activity);
        group.setOrientation(LinearLayout.HORIZONTAL);
        group.setBackgroundColor(Color.argb(200, 0, 0, 0));
        for (int i = 0; i < MODES.length; i++) {
            RadioButton button = new RadioButton(activity);
            // Each button needs a generated id because RadioGroup.check and the change listener
            // identify buttons by id.
            button.setId(View.generateViewId());
            button.setText(LABELS[i]);
            button.setTextColor(Color.WHITE);
            button.setTag(MODES[i]);
            group.addView(button);
            // With no value yet, the first mode (auto) is checked. current is unboxed only after
            // the null check.
            if ((current == null && i == 0) || (current != null && current == MODES[i])) {
                // Checking happens before the listener is attached, so the initial selection
                // neither writes the LiveData nor dismisses the popup.
                group.check(button.getId());
            }
        }
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            View checked = radioGroup.findViewById(checkedId);
            if (checked != null) {
                // setTag boxed the mode as an Integer, so the cast gets it back.
                viewModel.getWhiteBalanceLiveData().setValue((Integer) checked.getTag());
            }
            popupWindow.dismiss();
        });
        // Focusable (true), with a transparent background and outside touches enabled, lets a tap
        // outside the popup dismiss it.
        popupWindow = new PopupWindow(group, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }
}
