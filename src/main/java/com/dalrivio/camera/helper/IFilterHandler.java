package com.dalrivio.camera.helper;

import com.alvaza.models.VisualFilterConfig;

/**
 * The host of the filter list: the chosen filter (index -1 with sort "0" for none) and its
 * strength (0..1).
 */
public interface IFilterHandler {
    void onFilterChanged(VisualFilterConfig config, int index, String sortId);

    void onFilterValueChanged(float value);
}
