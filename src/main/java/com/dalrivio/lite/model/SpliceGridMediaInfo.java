/*
 * Pairs one media with its cell rectangle in a splice layout and a volume factor. All three values
 * can be replaced through setters.
 */
package com.dalrivio.lite.model;

import android.graphics.RectF;

import com.alvaza.models.MediaObject;

/**
 * A media placed in one cell of a splice layout, with its volume (0..100).
 */
public class SpliceGridMediaInfo {
    private MediaObject mediaObject;
    /**
     * The cell this media fills.
     */
    private RectF gridRect;
    /**
     * Volume on a 0..100 scale; it starts at 100, the full volume.
     */
    private int factor = 100;

    public SpliceGridMediaInfo(MediaObject mediaObject, RectF gridRect) {
        this.mediaObject = mediaObject;
        this.gridRect = gridRect;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public RectF getGridRect() {
        return gridRect;
    }

    public void setGridRect(RectF gridRect) {
        this.gridRect = gridRect;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }
}
