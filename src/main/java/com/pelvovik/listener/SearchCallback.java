package com.pelvovik.listener;

/**
 * The host of a material search: where results are shown, and what to show when a search starts.
 */
public interface SearchCallback {
    int getContainerViewId();

    void onSearch();
}
