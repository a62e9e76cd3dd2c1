package com.pelvovik.listener;

/**
 * Selects the item of a layer (level) of the overlay tracks.
 */
public interface ILevelListener {
    void onSelectDataByLevel(int level);
}
