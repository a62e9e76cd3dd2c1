/*
 * Stacks a centred spinner and a hidden, centred text view in one frame. loadError hides the
 * spinner and shows the text in its place, and no method here shows the spinner again.
 */
package com.dalrivio.publik.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner while a list loads; loadError replaces it with the error text.
 */
public class CustomLoadingView extends FrameLayout {
    public final ProgressBar progressBar;
    public final TextView messageView;

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setTextColor(0xFFBDBDBD);
        // Hidden at the start so that only the spinner shows while loading. GONE also takes the
        // view out of the layout.
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void loadError(String message) {
        // Hiding the spinner with GONE leaves the message as the only visible child, centred in
        // the frame.
        progressBar.setVisibility(GONE);
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
    }

}
