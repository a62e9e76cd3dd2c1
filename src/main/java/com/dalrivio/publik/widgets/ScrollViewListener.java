package com.dalrivio.publik.widgets;

import android.view.View;

/**
 * Scrolling of the timeline: its begin, each step and its end, with the scroll position and
 * whether the user's finger moves it.
 */
public interface ScrollViewListener {
    void onScrollBegin(View view, int scrollX, int scrollY, boolean fromUser);

    void onScrollProgress(View view, int scrollX, int scrollY, boolean fromUser);

    void onScrollEnd(View view, int scrollX, int scrollY, boolean fromUser);
}
