package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;

/**
 * One button of the editor's menu bar: an icon above its label. The label comes from
 * android:text; without an icon of its own (android:drawableTop) the button shows the plain menu
 * mark. Pressed and disabled states come from the text colour list.
 */
public class HorizontalEditMenuView extends TextView {

    public HorizontalEditMenuView(Context context) {
        this(context, null);
    }

    public HorizontalEditMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalEditMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTextColor(ContextCompat.getColorStateList(context, R.color.vemultitrack_menu_text));
        if (getCompoundDrawables()[1] == null) {
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.vemultitrack_menu_icon, 0, 0);
        }
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }
}
