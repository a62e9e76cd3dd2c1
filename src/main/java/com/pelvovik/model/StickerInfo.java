/*
 * Extends LayerInfo with the sticker's frame paths, kind, flip, tracking flag, volume, opacity and
 * animation. getList lazily builds one engine object per frame path and caches them in a transient
 * list, which neither copy nor the Parcel code carries, so a copied or read sticker rebuilds it on
 * its first call. copy and the Parcel code carry the same fields on top of the layer's own, and
 * readLayer must read them in exactly the order writeToParcel writes them.
 */
package com.pelvovik.model;

import android.graphics.RectF;
import android.os.Parcel;

import com.alvaza.models.FlipType;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;

import com.alvaza.models.Pip;
import com.pelvovik.fragment.track.bean.ITracker;
import com.pelvovik.model.IPip;
import com.pelvovik.utils.Utils;

/**
 * A sticker laid over the video: its frames (pictures), kind, flip and whether it follows tracking. Rectangles are 0..1 of the preview, angles degrees, times milliseconds.
 */
public class StickerInfo extends LayerInfo implements ITracker {
    private final ArrayList<String> list = new ArrayList<>();
    /**
     * Cache for getList; transient and skipped by copy and the Parcel code.
     */
    private final transient ArrayList<CaptionLiteObject> objects = new ArrayList<>();
    private int stickerType;
    private FlipType flipType;
    private boolean enableTracking;
    private int mixFactor = 100;
    private float alpha = 1f;
    private AnimInfo anim;

    public StickerInfo() {
    }

    /** Paths of the sticker's frames. */
    public ArrayList<String> getPathList() {
        return list;
    }

    /**
     * The engine objects that show the sticker, one a frame, made from the frame paths when first
     * asked (placed at the sticker's rectangle over its span); the caller re-times them.
     */
    public ArrayList<CaptionLiteObject> getList() {
        // The cache is rebuilt only when the counts differ: with three paths and an empty cache it
        // makes three objects, and adding a fourth path later clears them and rebuilds all four.
        if (objects.size() != list.size()) {
            objects.clear();
            for (String path : list) {
                // Each object gets its own RectF copy of showRectF, so later changes to the
                // layer's rectangle do not reach objects already built.
                CaptionLiteObject object = new CaptionLiteObject(path, new RectF(showRectF));
                // The layer's start and end are milliseconds and are passed through ms2s before
                // going to the engine object.
                object.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
                objects.add(object);
            }
        }
        return objects;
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
        // Only the shown rectangle is reset, to getRectOriginal's values; set copies the values,
        // so the two rectangles stay separate objects.
        getShowRectF().set(getRectOriginal());
    }

    /** Volume of a sticker with sound, 0..100 (more amplifies). */
    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    /** Opacity, 0..1. */
    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /** Its animation, or null. */
    public AnimInfo getAnim() {
        return anim;
    }

    public void setAnim(AnimInfo anim) {
        this.anim = anim;
    }

    @Override
    public StickerInfo copy() {
        StickerInfo c = new StickerInfo();
        // copyTo fills the LayerInfo fields first; the frame paths are copied into the new list,
        // while anim is shared by reference, not duplicated.
        copyTo(c);
        c.list.addAll(list);
        c.stickerType = stickerType;
        c.flipType = flipType;
        c.enableTracking = enableTracking;
        c.mixFactor = mixFactor;
        c.alpha = alpha;
        c.anim = anim;
        return c;
    }

    @Override
    protected void readLayer(Parcel in) {
        // The layer's fields come first, mirroring writeToParcel, which writes them through super
        // before its own; the order below must match that method field for field.
        super.readLayer(in);
        in.readStringList(list);
        stickerType = in.readInt();
        int flip = in.readInt();
        // -1 stands for null (see writeToParcel); other values index FlipType.values(), so
        // reordering that enum changes what stored stickers read back as.
        flipType = flip < 0 ? null : FlipType.values()[flip];
        // The tracking flag is stored as a single byte, 1 or 0.
        enableTracking = in.readByte() != 0;
        mixFactor = in.readInt();
        alpha = in.readFloat();
        anim = in.readParcelable(AnimInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(list);
        dest.writeInt(stickerType);
        dest.writeInt(flipType == null ? -1 : flipType.ordinal());
        dest.writeByte((byte) (enableTracking ? 1 : 0));
        dest.writeInt(mixFactor);
        dest.writeFloat(alpha);
        dest.writeParcelable(anim, flags);
    }

    public static final Creator<StickerInfo> CREATOR = new Creator<StickerInfo>() {
        @Override
        public StickerInfo createFromParcel(Parcel in) {
            // Built with the no-argument constructor and then filled by readLayer, so every
            // default is replaced by the stored value.
            StickerInfo info = new StickerInfo();
            info.readLayer(in);
            return info;
        }

        @Override
        public StickerInfo[] newArray(int size) {
            return new StickerInfo[size];
        }
    };
}
