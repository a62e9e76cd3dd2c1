package com.pelvovik.model;

import com.alvaza.models.Pip;

/**
 * An item laid over the main track (PIP, text, sticker, effect, filter ...), kept in the layer
 * order of PipSortList. Times are milliseconds on the timeline.
 */
public interface IPip {

    int getId();

    int getStart();

    int getEnd();

    /** The engine's layer of this item, or null when it has none. */
    Pip getPip();

    IPip copy();
}
