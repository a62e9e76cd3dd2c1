package com.pelvovik.ui.edit;

import android.view.View;

/**
 * Time and position on the timeline's tracks: time 0 lies half a screen into a track, then the
 * scroller's pixels per ms. Without a scroller (a track shown on its own) the track's width less
 * the two half screens covers duration.
 */
final class TimelineGeometry {
    private TimelineGeometry() {
    }

    static ThumbHorizontalScrollView scroll(View track, ThumbHorizontalScrollView known) {
        return known != null ? known : ThumbHorizontalScrollView.find(track);
    }

    static int startX(View track, ThumbHorizontalScrollView scroll) {
        return scroll != null ? scroll.getHalfWidth() : track.getResources().getDisplayMetrics().widthPixels / 2;
    }

    static float pxPerMs(View track, ThumbHorizontalScrollView scroll, int duration) {
        if (scroll != null && scroll.getPxPerMs() > 0) {
            return scroll.getPxPerMs();
        }
        int width = track.getWidth() - 2 * startX(track, scroll);
        return duration > 0 && width > 0 ? width / (float) duration : 0f;
    }
}
