/*
 * Shows a tip bubble above an anchor view, aligned to the anchor's end edge. A tap on the tip
 * calls Callback.onDismiss and does not close the window itself, so the caller must call dismiss.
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
import com.alvaza.base.lib.utils.CoreUtils;

public class PopMagnifierHelper {

    private final static String TAG = "PopMagnifierHelper";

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

    public boolean isShowing() {
        return mPopMenu != null && mPopMenu.isShowing();
    }


    public void show(Context context, View parent, final Callback callback) {
        // Closes any earlier tip first. A null parent then leaves no window held.
        dismiss();
        if (parent == null)
            return;
        View content = LayoutInflater.from(context).inflate(R.layout.vemultitrack_pop_magnifier_tips_layout, null);
        mPopMenu = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDismiss();
            }
        };
        content.findViewById(R.id.tmpTips).setOnClickListener(onClickListener);
        mPopMenu.setAnimationStyle(R.style.vemultitrack_popup);
        mPopMenu.setBackgroundDrawable(new ColorDrawable(0));
        mPopMenu.setOutsideTouchable(true);
        mPopMenu.setFocusable(true);
        // A spec of 0 is UNSPECIFIED with size 0, so the content is measured at its natural size
        // before it is shown.
        content.measure(0, 0);
        int height = content.getMeasuredHeight();
        // Shifts the popup up by its own height plus 35dp so it sits above the anchor. With a
        // 100px tip, its bottom ends 35dp (in pixels) above the anchor's bottom edge.
        mPopMenu.showAsDropDown(parent, 0, -height - CoreUtils.dpToPixel(35), Gravity.TOP | Gravity.END);
    }


    public interface Callback {
        void onDismiss();
    }
}
