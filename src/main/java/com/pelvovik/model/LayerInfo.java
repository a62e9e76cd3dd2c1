package com.pelvovik.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.Pip;
import com.pelvovik.utils.Utils;

/**
 * An item laid over the video in its own layer (sticker, mosaic, doodle, graffiti): its id, row,
 * span, where it is shown and its angle. Rectangles are 0..1 of the preview, angles degrees,
 * times milliseconds.
 */
public abstract class LayerInfo implements IPip, Parcelable {
    protected int id = Utils.getRandomId();
    protected int level;
    protected int start;
    protected int end;
    protected final RectF showRectF = new RectF();
    protected final RectF rectOriginal = new RectF();
    protected float angle;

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

    /** Gives c this item's id, row, span, place and angle; returns c. */
    protected <T extends LayerInfo> T copyTo(T c) {
        c.id = id;
        c.level = level;
        c.start = start;
        c.end = end;
        c.showRectF.set(showRectF);
        c.rectOriginal.set(rectOriginal);
        c.angle = angle;
        return c;
    }

    /** Reads what writeToParcel wrote (a subclass reads its own fields after). */
    protected void readLayer(Parcel in) {
        id = in.readInt();
        level = in.readInt();
        start = in.readInt();
        end = in.readInt();
        showRectF.set(in.readTypedObject(RectF.CREATOR));
        rectOriginal.set(in.readTypedObject(RectF.CREATOR));
        angle = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeTypedObject(showRectF, flags);
        dest.writeTypedObject(rectOriginal, flags);
        dest.writeFloat(angle);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
