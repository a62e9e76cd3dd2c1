/*
 * Groups one splice mode's icon paths, its cells and its outer border; setData replaces the cells
 * and the border together.
 */
package com.pelvovik.demo.splice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One splice mode: its icons (asset paths, normal and checked), its cells and the outer border.
 */
public class SpliceModeInfo {
    private final String mIconN;
    private final String mIconP;
    private final List<GridInfo> mGridInfoList = new ArrayList<>();
    private float mOuterBorder;

    public SpliceModeInfo(String iconN, String iconP) {
        mIconN = iconN;
        mIconP = iconP;
    }

    public void setData(List<GridInfo> gridList, float outerBorder) {
        // Clearing first makes a second call replace the cells instead of appending them; the
        // GridInfo objects themselves are shared with the caller's list.
        mGridInfoList.clear();
        mGridInfoList.addAll(gridList);
        mOuterBorder = outerBorder;
    }

    public String getIconN() {
        return mIconN;
    }

    public String getIconP() {
        return mIconP;
    }

    public List<GridInfo> getGridInfoList() {
        // The live list, not a copy.
        return mGridInfoList;
    }

    public float getOuterBorder() {
        return mOuterBorder;
    }
}
