package com.pelvovik.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * The soft keyboard.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Whether the soft keyboard covers part of the activity's window (more than a quarter). */
    public static boolean isKeyboardUp(Activity activity) {
        if (activity == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        return height > 0 && height - visible.bottom > height / 4;
    }
}
