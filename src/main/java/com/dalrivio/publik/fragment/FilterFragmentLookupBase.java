package com.dalrivio.publik.fragment;

import android.content.Context;

import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.publik.IVideoEditorHandler;

/**
 * A filter panel as its editor host sees it: the filter last applied (kept for the host's
 * confirm), the selection to restore when the panel is shown again, and recycle when the host
 * closes. Each change is applied through the host's IVideoEditorHandler.onFilterChanged.
 */
public abstract class FilterFragmentLookupBase extends BaseFragment {

    public IVideoEditorHandler editorHandler;
    public VisualFilterConfig filterConfig;
    /** Index in the filter list; -1 is no filter. */
    public int selectedIndex = -1;
    public String filterName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorHandler = (IVideoEditorHandler) context;
    }

    public VisualFilterConfig getFilterConfig() {
        return filterConfig;
    }

    /**
     * The filter to show as selected; applied to the list when it is (or is next) on screen.
     */
    public void setSelectedFilter(int index, String name) {
        selectedIndex = index;
        filterName = name;
        onSelectionRestored();
    }

    public abstract void onSelectionRestored();

    /** Stops downloads and loads; the host drops the panel after this. */
    public abstract void recycle();

    public final void applyFilter(VisualFilterConfig config, int index, String name) {
        filterConfig = config;
        selectedIndex = index;
        filterName = name;
        if (editorHandler != null) {
            editorHandler.onFilterChanged(config, index, name);
        }
    }
}
