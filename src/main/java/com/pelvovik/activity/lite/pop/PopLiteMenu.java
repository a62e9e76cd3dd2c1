package com.pelvovik.activity.lite.pop;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvovik.R;

/**
 * A row of actions shown over the item a user tapped in the lite editor's preview (above its
 * frame, or below it when there is no room). A tap runs the action and closes the row.
 */
class PopLiteMenu {
    private final Context mContext;
    private PopupWindow mPopupWindow;

    PopLiteMenu(Context context) {
        mContext = context;
    }

    /** Shows the actions (label string ids and what each does) over rect (pixels of anchor). */
    void show(View anchor, RectF rect, int[] labels, Runnable[] actions) {
        dismiss();
        LinearLayout row = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_lite_pop_menu, null);
        for (int i = 0; i < labels.length; i++) {
            TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, row, false);
            item.setText(labels[i]);
            Runnable action = actions[i];
            item.setOnClickListener(v -> {
                dismiss();
                action.run();
            });
            row.addView(item);
        }
        row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mPopupWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        RectF place = rect != null ? rect : new RectF(0, 0, anchor.getWidth(), anchor.getHeight());
        int x = at[0] + Math.round(place.centerX() - row.getMeasuredWidth() / 2f);
        int y = at[1] + Math.round(place.top) - row.getMeasuredHeight();
        if (y < at[1]) {
            y = at[1] + Math.round(place.bottom);
        }
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }
}
