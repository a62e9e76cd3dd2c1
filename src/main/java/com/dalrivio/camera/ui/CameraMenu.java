package com.dalrivio.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu item of the recorder: the icon and label children it holds in its layout.
 */
public class CameraMenu extends LinearLayout {

    public CameraMenu(Context context) {
        super(context);
    }

    public CameraMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private <T extends View> T child(Class<T> type) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * Hides or shows the label; the icon stays.
     */
    public void setTextHidden(boolean hidden) {
        TextView text = child(TextView.class);
        if (text != null) {
            text.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setSrc(int resId) {
        ImageView icon = child(ImageView.class);
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }
}
