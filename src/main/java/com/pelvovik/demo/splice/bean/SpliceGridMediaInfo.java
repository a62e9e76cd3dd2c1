package com.pelvovik.demo.splice.bean;

import android.graphics.RectF;

import com.pelvovik.demo.splice.helper.ViewHelper;
import com.alvaza.models.MediaObject;

/**
 * A medium in one splice cell: the cell, the medium's crop (pixels of the turned picture), its
 * turn (0/90/180/270) and mirrors.
 */
public class SpliceGridMediaInfo {
    private GridInfo mGridInfo;
    private MediaObject mMediaObject;
    private RectF mClipRectF;
    private RectF mTempClipRectF;
    private int mRotateAngle;
    private boolean mMirrorH, mMirrorV;

    public GridInfo getGridInfo() {
        return mGridInfo;
    }

    public void setGridInfo(GridInfo gridInfo) {
        mGridInfo = gridInfo;
    }

    public MediaObject getMediaObject() {
        return mMediaObject;
    }

    /** Puts another medium in the cell; its crop is worked out again by initDefaultClip. */
    public void updateMedia(MediaObject mediaObject) {
        mMediaObject = mediaObject;
        mClipRectF = null;
        mTempClipRectF = null;
    }

    public int getRotateAngle() {
        return mRotateAngle;
    }

    public void setRotateAngle(int rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    /** The picture lies on its side (90 or 270): its width and height swap. */
    public boolean isHor() {
        return mRotateAngle == 90 || mRotateAngle == 270;
    }

    public RectF getClipRectF() {
        return mClipRectF;
    }

    public void setClipRectF(RectF clipRectF) {
        mClipRectF = clipRectF == null ? null : new RectF(clipRectF);
    }

    public RectF getTempClipRectF() {
        return mTempClipRectF;
    }

    public void setTempClipRectF(RectF tempClipRectF) {
        mTempClipRectF = tempClipRectF;
    }

    /** The middle of the turned picture cut to the cell's shape on a frame of proportion asp. */
    public void initDefaultClip(float asp) {
        if (mMediaObject == null) {
            return;
        }
        RectF cell = mGridInfo != null ? mGridInfo.getRectF() : new RectF(0, 0, 1, 1);
        mClipRectF = new RectF(ViewHelper.initDefaultClip(asp, mRotateAngle,
                mMediaObject.getWidth(), mMediaObject.getHeight(), cell));
        mTempClipRectF = null;
    }

    /** Hands the turn and crop to the medium. */
    public void apply() {
        if (mMediaObject != null) {
            mMediaObject.setAngle(mRotateAngle);
            mMediaObject.setClipRectF(mClipRectF);
        }
    }

    public boolean getMirrorH() {
        return mMirrorH;
    }

    public void onMirrorH(boolean mirror) {
        mMirrorH = mirror;
    }

    public boolean getMirrorV() {
        return mMirrorV;
    }

    public void onMirrorV(boolean mirror) {
        mMirrorV = mirror;
    }

    /** The medium's own sound, 0..100 (the edit panel sets it on the medium). */
    public int getMixFactor() {
        return mMediaObject != null ? mMediaObject.getMixFactor() : 100;
    }

    public void recycle() {
        mMediaObject = null;
        mGridInfo = null;
    }
}
