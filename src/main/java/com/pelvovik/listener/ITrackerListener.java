package com.pelvovik.listener;

import android.graphics.RectF;
import android.view.View;

/**
 * The editor as motion tracking sees it: the tracking view over the preview and the frame of
 * the item being tracked.
 */
public interface ITrackerListener {
    /** The view showing the tracking area. */
    View getTackView();

    boolean isTracking();

    boolean isPlaying();

    RectF getTrackViewRectF();

    /** The drag frame of the selected item, in the preview's pixels. */
    RectF getEditDragViewRectF();

    void updateItemRectF();

    void onMainDragEnable(boolean enable);
}
