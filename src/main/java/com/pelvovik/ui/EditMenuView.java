package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;

/**
 * A menu entry whose label the editor changes at run time (e.g. the current proportion): a
 * centred label over the plain menu mark.
 */
public class EditMenuView extends TextView {

    public EditMenuView(Context context) {
        this(context, null);
    }

    public EditMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTextColor(ContextCompat.getColorStateList(context, R.color.vemultitrack_menu_text));
        if (getCompoundDrawables()[1] == null) {
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.vemultitrack_menu_icon, 0, 0);
        }
    }
}
