/*
 * Gives a LinearLayoutManager list a smooth scroll that lines up the target item's middle with the
 * list's middle. The override builds a LinearSmoothScroller that changes two things: how far the
 * view must move, which is the gap between the two midpoints, and how fast it scrolls. Other
 * layout work is left to LinearLayoutManager.
 */
package com.dalrivio.camera.manager.layoutmanager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear list whose smooth scroll brings the target item to the middle; with centerOnly off it
 * scrolls just far enough to show it.
 */
public class CenterLayoutManager extends LinearLayoutManager {
    private final boolean centerOnly;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(context, orientation, reverseLayout, true);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout, boolean centerOnly) {
        super(context, orientation, reverseLayout);
        this.centerOnly = centerOnly;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (!centerOnly) {
            super.smoothScrollToPosition(recyclerView, state, position);
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The snap preference is ignored, so the item is centred whichever side it comes
                // from. Example: box 0..1000 and view 700..900 give 500 - 800 = -300, so the view
                // moves 300 px toward the start and its middle lands at 500.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is milliseconds per pixel. At 480 dpi it is about 0.21 ms, so 1000 px takes
                // about 208 ms, slower than LinearSmoothScroller's default of 25 per inch.
                return 100f / displayMetrics.densityDpi;
            }
        };
        // The target must be set before the scroll starts, so the scroller can find the item's
        // view once it is laid out.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
