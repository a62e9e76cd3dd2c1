package com.pelvovik.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A list item's click listener that knows the item's position (set on every bind) and lets
 * through one click at a time: a second click within 500 ms is dropped.
 */
public abstract class BaseItemClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    protected int position;
    private long lastClick;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
