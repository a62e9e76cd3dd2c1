/*
 * Shows a context menu of actions for a media item: replace, crop, re-record, edit text and
 * volume. Each enabled button calls its Callback method first, then closes the popup and clears
 * mPopMenu. show discards any earlier popup and places the new one at an absolute window position.
 */
package com.pelvovik.utils.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvovik.R;
import com.pelvovik.utils.PopUtils;
import com.alvaza.base.lib.utils.CoreUtils;

public class PopUseMenuHelper {


    private PopupWindow mPopMenu;

    /**
     * dismiss pop window
     */
    public void dismiss() {
        // Clears the field after closing so isShowing reports false and a later show starts fresh.
        if (mPopMenu != null) {
            mPopMenu.dismiss();
            mPopMenu = null;
        }
    }

    public boolean isShowing() {
        return mPopMenu != null && mPopMenu.isShowing();
    }


    /**
     * @param parent    parent view
     * @param hasVolume has volume mMediaObject
     * @param callback  callback
     */
    public void show(Context context, View parent, boolean hasVolume, boolean hasText, final Callback callback) {
        dismiss();
        if (parent == null)
            return;
        View content = LayoutInflater.from(context).inflate(R.layout.popup_use_menu, null);
        mPopMenu = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.findViewById(R.id.btn_replace).setOnClickListener(v -> {
            // The callback runs before dismiss, so mPopMenu is still set while the callback runs.
            callback.onReplace();
            mPopMenu.dismiss();
            mPopMenu = null;
        });

        content.findViewById(R.id.btn_crop).setOnClickListener(v -> {
            callback.onCrop();
            mPopMenu.dismiss();
            mPopMenu = null;
        });

        content.findViewById(R.id.btn_recorder).setEnabled(true);
        content.findViewById(R.id.btn_recorder).setOnClickListener(v -> {
            //重录
            callback.onRecorder();
            mPopMenu.dismiss();
            mPopMenu = null;
        });

        if (hasText) {
            content.findViewById(R.id.btn_text).setEnabled(true);
            content.findViewById(R.id.btn_text).setOnClickListener(v -> {
                callback.onEditText();
                mPopMenu.dismiss();
                mPopMenu = null;
            });
        } else {
            // A disabled button gets no listener, so it can never call onEditText.
            content.findViewById(R.id.btn_text).setEnabled(false);
        }

        if (hasVolume) {
            content.findViewById(R.id.btn_volume).setOnClickListener(v -> {
                //音量
                callback.onVolume();
                mPopMenu.dismiss();
                mPopMenu = null;
            });
        } else {
            // Only this branch disables the volume button. The enabled state otherwise comes from
            // the layout.
            content.findViewById(R.id.btn_volume).setEnabled(false);
        }
        mPopMenu.setAnimationStyle(R.style.vemultitrack_popup);
        mPopMenu.setBackgroundDrawable(new ColorDrawable(0));
        mPopMenu.setOutsideTouchable(true);
        mPopMenu.setFocusable(true);
        // Takes the position from PopUtils.calculatePopWindowPos and moves y up by 6dp. For
        // example, a y of 500px and 6dp equal to 12px gives 488px.
        int[] pos = PopUtils.calculatePopWindowPos(parent, content);
        pos[1] -= CoreUtils.dip2px(context, 6f);
        mPopMenu.showAtLocation(parent, Gravity.START | Gravity.TOP, pos[0], pos[1]);
    }

    public interface Callback {
        void onReplace();

        void onCrop();

        void onRecorder();

        void onEditText();

        void onVolume();
    }
}
