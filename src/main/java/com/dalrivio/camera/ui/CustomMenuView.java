/*
 * Shows a horizontal row of text items built from name/value beans, with the selected item in
 * yellow and the rest in white. setData rebuilds the row and picks the selected index from a
 * value. A tap moves the selection and gives the listener the new index, which getValue maps back
 * to a value.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of modes (name and value); the chosen one is selected and reported by index.
 */
public class CustomMenuView extends LinearLayout {
    private final List<Bean> beans = new ArrayList<>();
    private int index = 0;
    private Listener listener;

    public CustomMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CustomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows beans, the one of value selected (the first when none has it).
     */
    public void setData(List<Bean> list, int value) {
        beans.clear();
        beans.addAll(list);
        removeAllViews();
        // Reset before the scan, so a value no bean has leaves the first item selected; when
        // several beans share the value the last one wins, because the loop keeps overwriting
        // index.
        index = 0;
        for (int i = 0; i < beans.size(); i++) {
            Bean bean = beans.get(i);
            if (bean.value == value) {
                index = i;
            }
            TextView text = new TextView(getContext());
            text.setText(bean.name);
            text.setGravity(Gravity.CENTER);
            text.setPadding(24, 8, 24, 8);
            final int position = i;
            text.setOnClickListener(v -> select(position));
            addView(text);
        }
        // Colours are applied once, after every child exists, so refresh covers the whole row.
        refresh();
    }

    private void select(int position) {
        // A tap on the item that is already selected does nothing and the listener is not called;
        // setData never calls it either.
        if (position == index) {
            return;
        }
        index = position;
        refresh();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because setData adds only TextViews as children.
            TextView text = (TextView) getChildAt(i);
            text.setSelected(i == index);
            text.setTextColor(i == index ? Color.YELLOW : Color.WHITE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The value at index; 101 (video) when there is none.
     */
    public int getValue(int index) {
        if (index < 0 || index >= beans.size()) {
            return 101;
        }
        return beans.get(index).value;
    }

    public static class Bean {
        public final String name;
        public final int value;

        public Bean(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    public interface Listener {
        void onItemSelected(int index);
    }
}
