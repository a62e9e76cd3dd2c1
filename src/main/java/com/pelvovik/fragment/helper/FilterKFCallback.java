package com.pelvovik.fragment.helper;

/**
 * Called by the filter panels when a filter change must be written into the selected media's
 * keyframes.
 */
public interface FilterKFCallback {
    void refreshMediaKFByFilter();
}
