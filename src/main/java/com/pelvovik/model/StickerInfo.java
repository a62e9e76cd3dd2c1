package com.pelvovik.model;

import android.graphics.RectF;

import com.alvaza.models.FlipType;

import java.util.ArrayList;

import com.alvaza.models.Pip;
import com.pelvovik.model.IPip;
import com.pelvovik.utils.Utils;

/**
 * A sticker laid over the video: its frames (pictures), kind, flip and whether it follows tracking. Rectangles are 0..1 of the preview, angles degrees, times milliseconds.
 */
public class StickerInfo implements IPip {
    private int id = Utils.getRandomId();
    private int level;
    private int start;
    private int end;
    private final RectF showRectF = new RectF();
    private final RectF rectOriginal = new RectF();
    private float angle;
    private final ArrayList<String> list = new ArrayList<>();
    private int stickerType;
    private FlipType flipType;
    private boolean enableTracking;

    public StickerInfo() {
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

    /** Paths of the sticker's frames. */
    public ArrayList<String> getList() {
        return list;
    }

    public int getStickerType() {
        return stickerType;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public FlipType getFlipType() {
        return flipType;
    }

    public void setFlipType(FlipType flipType) {
        this.flipType = flipType;
    }

    public boolean isEnableTracking() {
        return enableTracking;
    }

    public void setEnableTracking(boolean enableTracking) {
        this.enableTracking = enableTracking;
    }

    /** Drops the keyframe animation (the sticker keeps its placement). */
    public void clearAllKeyFrame() {
        getShowRectF().set(getRectOriginal());
    }

    @Override
    public StickerInfo copy() {
        StickerInfo c = new StickerInfo();
        c.id = id;
        c.level = level;
        c.start = start;
        c.end = end;
        c.showRectF.set(showRectF);
        c.rectOriginal.set(rectOriginal);
        c.angle = angle;
        c.list.addAll(list);
        c.stickerType = stickerType;
        c.flipType = flipType;
        c.enableTracking = enableTracking;
        return c;
    }
}
