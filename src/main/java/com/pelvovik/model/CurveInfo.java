package com.pelvovik.model;

import java.util.ArrayList;

/**
 * A speed-curve preset: id, name, an icon (drawable id, or -1 and a cover url) and its points
 * (null for the original speed).
 */
public class CurveInfo {
    private final int id;
    private final String name;
    private final int drawableId;
    private final ArrayList<SpeedCurveInfo> list;
    private String cover;

    public CurveInfo(int id, String name, int drawableId, ArrayList<SpeedCurveInfo> list) {
        this.id = id;
        this.name = name;
        this.drawableId = drawableId;
        this.list = list;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public ArrayList<SpeedCurveInfo> getList() {
        return list;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
