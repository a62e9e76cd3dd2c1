/*
 * Extends AppCompatEditText with a gray square in the end compound-drawable slot that is shown
 * only while the text is non-empty. A text watcher re-evaluates the mark on every change. A touch
 * released over the mark's strip at the right edge clears the text, which in turn removes the
 * mark.
 */
package com.dalrivio.lite.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A search field with a clear mark at its end while it holds text; a tap on the mark empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clearMark;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the normal EditText look when attrs is
        // null.
        super(context, attrs, android.R.attr.editTextStyle);
        // A 16dp square, converted to pixels with the screen density.
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        clearMark = new ColorDrawable(Color.GRAY);
        clearMark.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") from a tap, so the mark follows
                // the text length.
                updateMark();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Applies the initial state for any text already set from the XML.
        updateMark();
    }

    private void updateMark() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the start, top and bottom drawables and changes only the end one.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearMark : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hit is an ACTION_UP while the mark is shown, at an x inside the strip of the mark's
        // width just inside the right padding. With a width of 300, a right padding of 10 and a
        // 32px mark, any x of 258 or more counts.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearMark.getBounds().width()) {
            // Consumes the event so the tap does not also move the cursor.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
