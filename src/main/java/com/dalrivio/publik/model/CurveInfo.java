/*
 * Holds a speed-curve preset and converts its points between the app's SpeedCurveInfo and the
 * engine's SpeedCurvePoint. getSpeedPoint builds a fresh engine list, and setSpeedPoint replaces
 * the points with the ones the engine reports. setCurveInfo copies another preset's points, so
 * later edits to one curve do not touch the other.
 */
package com.dalrivio.publik.model;

import com.alvaza.models.SpeedCurvePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A speed curve: a preset (id, name, icon) and its points.
 */
public class CurveInfo {

    private final int id;
    private final String name;
    private final int drawableId;
    /**
     * The constructor does not set this, so it stays null until setCover is called.
     */
    private String cover;
    private ArrayList<SpeedCurveInfo> curveInfos;

    public CurveInfo(int id, String name, int drawableId, ArrayList<SpeedCurveInfo> curveInfos) {
        this.id = id;
        this.name = name;
        this.drawableId = drawableId;
        this.curveInfos = curveInfos;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public ArrayList<SpeedCurveInfo> getCurveInfos() {
        return curveInfos;
    }

    public void setCurveInfos(ArrayList<SpeedCurveInfo> curveInfos) {
        this.curveInfos = curveInfos;
    }

    /**
     * Takes a copy of the other curve's points.
     */
    public void setCurveInfo(CurveInfo other) {
        // Each point is rebuilt rather than shared, because SpeedCurveInfo fields are public and
        // mutable. A null other, or one with a null list, leaves this curve with an empty list,
        // not null.
        ArrayList<SpeedCurveInfo> copy = new ArrayList<>();
        if (other != null && other.curveInfos != null) {
            for (SpeedCurveInfo p : other.curveInfos) {
                copy.add(new SpeedCurveInfo(p.timeFactor, p.speed));
            }
        }
        curveInfos = copy;
    }

    /**
     * The points as the engine takes them.
     */
    public List<SpeedCurvePoint> getSpeedPoint() {
        List<SpeedCurvePoint> points = new ArrayList<>();
        // A null point list gives an empty engine list.
        if (curveInfos != null) {
            for (SpeedCurveInfo p : curveInfos) {
                points.add(new SpeedCurvePoint(p.timeFactor, p.speed));
            }
        }
        return points;
    }

    /**
     * Takes the points the engine reports for the clip.
     */
    public void setSpeedPoint(List<SpeedCurvePoint> points) {
        // A null report keeps the current points, unlike setCurveInfo(null), which empties them.
        if (points == null) {
            return;
        }
        ArrayList<SpeedCurveInfo> list = new ArrayList<>();
        for (SpeedCurvePoint p : points) {
            list.add(new SpeedCurveInfo(p.timeFactor, p.speed));
        }
        curveInfos = list;
    }
}
