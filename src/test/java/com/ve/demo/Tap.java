package com.ve.demo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import java.time.Duration;

/**
 * A user's tap in the tests, at a phone's size (1080x1920 px, robolectric.properties): the view
 * must be shown with an area, the middle of that area inside the screen, and the touch there, sent
 * through its window as a real one, must reach the view itself (no other view on top takes it).
 * A scrolling parent first scrolls the view into sight, as a user's swipe does. Refuses the tap
 * otherwise; else the view handles the touch as on a phone, and the main looper runs what the tap
 * posted.
 */
public final class Tap {
    private Tap() {
    }

    public static void on(View view) {
        at(view, -1, -1);
    }

    /** A tap at (x, y) in the view's own coordinates (a part of it, such as a span of its text); -1, -1 is its middle. */
    public static void at(View view, int x, int y) {
        shadowOf(Looper.getMainLooper()).idle();
        // as a user's swipe does, a scrolling parent brings the view into sight first
        if (view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        if (screen.widthPixels != 1080 || screen.heightPixels != 1920) {
            throw new AssertionError("not a phone's screen: " + screen.widthPixels + "x" + screen.heightPixels);
        }
        Rect area = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(area) || area.isEmpty()) {
            throw new AssertionError(name(view) + " has no area on screen");
        }
        if (x >= 0) {
            int[] origin = new int[2];
            view.getLocationInWindow(origin);
            x += origin[0];
            y += origin[1];
            if (!area.contains(x, y)) {
                throw new AssertionError(name(view) + ": the point is not shown, area " + area.toShortString());
            }
        } else {
            x = area.centerX();
            y = area.centerY();
        }
        View root = view.getRootView();
        int[] window = new int[2];
        root.getLocationOnScreen(window);
        if (x + window[0] < 0 || y + window[1] < 0 || x + window[0] >= screen.widthPixels || y + window[1] >= screen.heightPixels) {
            throw new AssertionError(name(view) + " lies outside the screen at " + area.toShortString());
        }
        if (!view.isEnabled()) {
            throw new AssertionError(name(view) + " is disabled");
        }
        View.OnTouchListener own = shadowOf(view).getOnTouchListener();
        boolean[] reached = {false};
        view.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return own != null && own.onTouch(v, event);
        });
        long now = SystemClock.uptimeMillis();
        try {
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            root.dispatchTouchEvent(down);
            down.recycle();
            if (!reached[0]) {
                MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
                root.dispatchTouchEvent(cancel);
                cancel.recycle();
                throw new AssertionError(name(view) + " is covered at " + area.toShortString() + ": another view takes the touch");
            }
            MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
            root.dispatchTouchEvent(up);
            up.recycle();
        } finally {
            view.setOnTouchListener(own);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (view.getParent() instanceof AbsListView) {
            // a list runs its row's click once the row's pressed state has shown
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noId) {
            return view.toString();
        }
    }
}
