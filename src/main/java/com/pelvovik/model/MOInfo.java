package com.pelvovik.model;

import android.graphics.RectF;

import com.alvaza.models.DewatermarkObject;
import com.pelvovik.utils.IMediaParamImp;

import com.alvaza.models.Pip;
import com.pelvovik.model.IPip;
import com.pelvovik.utils.Utils;

/**
 * A mosaic, blur or de-watermark region: the engine object doing it, its style and name. Rectangles are 0..1 of the preview, angles degrees, times milliseconds.
 */
public class MOInfo implements IPip {
    private int id = Utils.getRandomId();
    private int level;
    private int start;
    private int end;
    private final RectF showRectF = new RectF();
    private final RectF rectOriginal = new RectF();
    private float angle;
    private DewatermarkObject object;
    private int type;
    private int styleId = -1;
    private String name;
    private IMediaParamImp mediaParamImp;

    public MOInfo() {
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

    /** The engine's region object (null until set). */
    public DewatermarkObject getObject() {
        return object;
    }

    public void setObject(DewatermarkObject object) {
        this.object = object;
    }

    /** 0 mosaic, 1 blur, 2 de-watermark. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IMediaParamImp getMediaParamImp() {
        return mediaParamImp;
    }

    public void setMediaParamImp(IMediaParamImp mediaParamImp) {
        this.mediaParamImp = mediaParamImp;
    }

    /** Whether it is a mask (a blurred or mosaic area) rather than a watermark removal. */
    public boolean isMask() {
        return type != 2;
    }

    /** The region on the timeline (ms); the engine object follows. */
    public void setTimelineRange(int start, int end, boolean apply) {
        setTimelineRange(start, end);
        if (apply && object != null) {
            object.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
        }
    }

    @Override
    public MOInfo copy() {
        MOInfo c = new MOInfo();
        c.id = id;
        c.level = level;
        c.start = start;
        c.end = end;
        c.showRectF.set(showRectF);
        c.rectOriginal.set(rectOriginal);
        c.angle = angle;
        c.object = object;
        c.type = type;
        c.styleId = styleId;
        c.name = name;
        c.mediaParamImp = mediaParamImp;
        return c;
    }
}
