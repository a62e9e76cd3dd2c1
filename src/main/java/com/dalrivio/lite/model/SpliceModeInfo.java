package com.dalrivio.lite.model;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One splice layout: its icons (unchecked, checked) and the cells the media fill, as fractions
 * (0..1) of the output frame, one cell per media.
 */
public class SpliceModeInfo {
    private final String iconN;
    private final String iconP;
    private final List<RectF> gridList = new ArrayList<>();

    public SpliceModeInfo(String iconN, String iconP) {
        this.iconN = iconN;
        this.iconP = iconP;
    }

    public String getIconN() {
        return iconN;
    }

    public String getIconP() {
        return iconP;
    }

    public List<RectF> getGridList() {
        return gridList;
    }
}
