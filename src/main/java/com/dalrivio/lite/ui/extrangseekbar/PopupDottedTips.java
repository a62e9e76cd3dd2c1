package com.dalrivio.lite.ui.extrangseekbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A guide bubble (the given layout) shown over a view; a tap anywhere dismisses it.
 */
public class PopupDottedTips extends PopupWindow {

    public PopupDottedTips(Context context, int layoutId, int width, int height) {
        super(LayoutInflater.from(context).inflate(layoutId, null), width, height, false);
        setOutsideTouchable(true);
        getContentView().setOnClickListener(v -> dismiss());
    }

    /** Hides the bubble. */
    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** Shows the bubble over anchor at (x, y) with gravity. */
    public void show(View anchor, int x, int y, int gravity) {
        anchor.post(() -> {
            if (anchor.getWindowToken() != null) {
                showAtLocation(anchor, gravity, x, y);
            }
        });
    }
}
