package com.pelvovik.model;

import android.graphics.RectF;

import com.alvaza.models.Pip;
import com.pelvovik.model.IPip;
import com.pelvovik.utils.Utils;

/**
 * A graffiti layer (a doodle drawn live on the video): the picture file drawn. Rectangles are 0..1 of the preview, angles degrees, times milliseconds.
 */
public class GraffitiInfo implements IPip {
    private int id = Utils.getRandomId();
    private int level;
    private int start;
    private int end;
    private final RectF showRectF = new RectF();
    private final RectF rectOriginal = new RectF();
    private float angle;
    private String path;

    public GraffitiInfo() {
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    /** Timeline start, ms (as getStart). */
    public int getTimeLineFrom() {
        return start;
    }

    public void setTimelineRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /** Where it is shown now (after keyframes). */
    public RectF getShowRectF() {
        return showRectF;
    }

    public void setShowRectF(RectF rect) {
        showRectF.set(rect);
    }

    /** Where it was placed, before rotation. */
    public RectF getRectOriginal() {
        return rectOriginal;
    }

    public void setRectOriginal(RectF rect) {
        rectOriginal.set(rect);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /** As getAngle. */
    public float getRotateAngle() {
        return angle;
    }

    @Override
    public Pip getPip() {
        return null;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public GraffitiInfo copy() {
        GraffitiInfo c = new GraffitiInfo();
        c.id = id;
        c.level = level;
        c.start = start;
        c.end = end;
        c.showRectF.set(showRectF);
        c.rectOriginal.set(rectOriginal);
        c.angle = angle;
        c.path = path;
        return c;
    }
}
