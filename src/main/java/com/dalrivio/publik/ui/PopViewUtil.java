package com.dalrivio.publik.ui;

import android.widget.PopupWindow;

/**
 * The one prompt bubble shown over the editor at a time.
 */
public class PopViewUtil {
    private static PopupWindow popupWindow;

    /** Closes the bubble, if one is showing. */
    public static void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
