package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;

/**
 * One caption layout choice (single line, double line, marquee, vertical, free): a labelled cell
 * whose border shows while it is the selected layout.
 */
public class CaptionLayoutView extends TextView {

    public CaptionLayoutView(Context context) {
        this(context, null);
    }

    public CaptionLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackground(ContextCompat.getDrawable(context, R.drawable.vemultitrack_item_select_bg));
        setTextColor(ContextCompat.getColorStateList(context, R.color.vemultitrack_menu_text));
    }
}
