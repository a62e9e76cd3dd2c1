/*
 * Shows a clear mark in the right-hand drawable slot only while the box holds text, and it does
 * this through a text watcher. A release over that mark empties the box, and the emptied text then
 * hides the mark through the same watcher. The callback is told after the text is cleared.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;

/**
 * A search box with a clear mark at its end while it holds text; a tap on the mark empties it and
 * tells the callback.
 */
public class ClearEditText extends EditText {

    public interface Callback {
        /** The text was cleared with the clear mark. */
        void onClear();
    }

    /**
     * It may be null if the resource cannot be loaded, and then no mark ever shows.
     */
    private final Drawable mClear;
    private Callback mCallback;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = ContextCompat.getDrawable(context, R.drawable.vemultitrack_clear_mark);
        if (mClear != null) {
            // setCompoundDrawables uses the drawable's own bounds, so without this the mark would
            // have zero size.
            mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The mark starts hidden until the first text change.
        showClear(false);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only slot 2, the right one.
        setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is the mark's width plus the right padding, measured from the right edge.
        // For example, with width 300, padding 10 and mark 40, any release at x >= 250 clears.
        Drawable end = getCompoundDrawables()[2];
        if (end != null && event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            setText("");
            if (mCallback != null) {
                mCallback.onClear();
            }
            // Consuming the release keeps EditText from also handling it as a tap. Down and move
            // events still go to super.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
