package com.pelvovik.fragment.track;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.pelvovik.listener.ITrackerListener;

/**
 * One item kind's side of motion tracking: the core rectangle the tracker follows, moved by the
 * tracker's results, and the view that shows it.
 */
public interface ITrackHelper {
    RectF getCoreRect();

    void updateCorePoint(int x, int y);

    void updateCoreRect(Rect rect);

    void setBaseRect(RectF rectF);

    void reset();

    View getTrackView();

    void init(Context context, int w, int h, ITrackerListener trackerListener);
}
