/*
 * Smooth-scrolls a LinearLayoutManager list until the target item lines up with the list's start
 * edge, in either orientation.
 */
package com.dalrivio.publik.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scrolls lists.
 */
public class RecyclerUtil {

    /**
     * Smoothly scrolls until the item is at the start of the list.
     */
    public static void scrollToPosition(int position, LinearLayoutManager layoutManager, Context context) {
        // Both snap preferences are overridden to SNAP_TO_START, so the item is aligned to the top
        // or left edge and not just brought into view.
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // The target must be set before startSmoothScroll hands the scroller to the layout
        // manager.
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }
}
