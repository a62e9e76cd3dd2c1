/*
 * Builds a horizontal row of equal-width text choices and marks the checked one with black text on
 * white. setItems rebuilds the row and checks an index without calling the listener. A tap checks
 * its item first and then reports the index, so getChecked already returns the new index inside
 * the callback.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text choices with one checked; a tap checks it and reports its index.
 */
public class ExtRadioGroup extends LinearLayout {
    /**
     * -1 means nothing has been checked yet.
     */
    private int checked = -1;
    private IListener listener;

    public ExtRadioGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ExtRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Shows items with index checked.
     */
    public void setItems(int index, String[] items) {
        removeAllViews();
        for (int i = 0; i < items.length; i++) {
            TextView text = new TextView(getContext());
            text.setText(items[i]);
            text.setGravity(Gravity.CENTER);
            // A width of 0 with weight 1 gives every choice an equal share of the row.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            final int position = i;
            text.setOnClickListener(v -> {
                // A tap on the choice that is already checked still reaches the listener.
                check(position);
                if (listener != null) {
                    listener.onItemChecked(position);
                }
            });
            addView(text, params);
        }
        check(index);
    }

    /**
     * An index that matches no child, such as -1, highlights nothing but is still stored as the
     * checked value.
     */
    private void check(int index) {
        checked = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView text = (TextView) getChildAt(i);
            text.setSelected(i == index);
            text.setTextColor(i == index ? Color.BLACK : Color.WHITE);
            text.setBackgroundColor(i == index ? Color.WHITE : Color.TRANSPARENT);
        }
    }

    public int getChecked() {
        return checked;
    }

    public interface IListener {
        void onItemChecked(int index);
    }
}
