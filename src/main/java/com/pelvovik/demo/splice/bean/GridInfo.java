/*
 * Holds one cell of a splice mode: its rect, its mask names and links to neighbouring cells, plus
 * a temporary show rect and a point list that other code fills in through the setters. The
 * constructor works out the cell rect once from the layout rect and the inner border. copy builds
 * a separate cell for editing, with new rects.
 */
package com.pelvovik.demo.splice.bean;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a splice mode, in 0..1 units of the frame. The rect is the layout rect inset by the
 * inner border on each side that touches another cell (l/t/r/b); drag lists the cells whose
 * opposite edge moves with that side, align the cells whose same side lines up with it.
 */
public class GridInfo {
    private final RectF mRectF;
    private final String mMaskName;
    private final String mMaskShadowName;
    private final RectF mInnerBorder;
    private final MaskMaterial mMaskMaterial;
    private RectF mTempShowRectF;
    /**
     * Whether the left, top, right or bottom side touches another cell; false until set after
     * construction.
     */
    private boolean l, t, r, b;
    /**
     * Null until set after construction.
     */
    private int[] dragL, dragT, dragR, dragB;
    private int[] alignL, alignT, alignR, alignB;
    private List<PointF> mPointFList;

    public GridInfo(RectF rectF, String maskName, String maskShadowName, RectF innerBorder, MaskMaterial maskMaterial) {
        // Example: a layout rect of (0, 0, 0.5, 1) with an inner border of (0, 0, 0.01, 0) gives
        // (0, 0, 0.49, 1), so the border comes off the right side only.
        mRectF = new RectF(rectF.left + innerBorder.left, rectF.top + innerBorder.top,
                rectF.right - innerBorder.right, rectF.bottom - innerBorder.bottom);
        mMaskName = maskName;
        mMaskShadowName = maskShadowName;
        // Copied, so later changes to the caller's border rect don't move this cell's border.
        mInnerBorder = new RectF(innerBorder);
        mMaskMaterial = maskMaterial;
    }

    /** A copy with its own rects, so a cell's drags don't change the mode it came from. */
    public GridInfo copy() {
        // The empty rect means the constructor's inset is thrown away; the next line overwrites it
        // with this cell's already inset rect, so the border is not subtracted twice.
        GridInfo info = new GridInfo(new RectF(), mMaskName, mMaskShadowName, mInnerBorder, mMaskMaterial);
        info.mRectF.set(mRectF);
        info.mTempShowRectF = mTempShowRectF == null ? null : new RectF(mTempShowRectF);
        info.l = l;
        info.t = t;
        info.r = r;
        info.b = b;
        // The int arrays are shared by reference with the copy, so changing their contents changes
        // both cells; only the rects and the point list are new objects.
        info.dragL = dragL;
        info.dragT = dragT;
        info.dragR = dragR;
        info.dragB = dragB;
        info.alignL = alignL;
        info.alignT = alignT;
        info.alignR = alignR;
        info.alignB = alignB;
        // A new list, but it holds the same PointF objects as this cell's list.
        info.mPointFList = mPointFList == null ? null : new ArrayList<>(mPointFList);
        return info;
    }

    public RectF getRectF() {
        // The live rect, not a copy: changing it moves this cell.
        return mRectF;
    }

    public RectF getInnerBorder() {
        return mInnerBorder;
    }

    public String getMaskName() {
        return mMaskName;
    }

    public String getMaskShadowName() {
        return mMaskShadowName;
    }

    public MaskMaterial getMaskMaterial() {
        return mMaskMaterial;
    }

    public RectF getTempShowRectF() {
        return mTempShowRectF;
    }

    public void setTempShowRectF(RectF tempShowRectF) {
        // Stored as given, not copied.
        mTempShowRectF = tempShowRectF;
    }

    public boolean isL() {
        return l;
    }

    public void setL(boolean l) {
        this.l = l;
    }

    public boolean isT() {
        return t;
    }

    public void setT(boolean t) {
        this.t = t;
    }

    public boolean isR() {
        return r;
    }

    public void setR(boolean r) {
        this.r = r;
    }

    public boolean isB() {
        return b;
    }

    public void setB(boolean b) {
        this.b = b;
    }

    public int[] getDragL() {
        return dragL;
    }

    public void setDragL(int[] dragL) {
        this.dragL = dragL;
    }

    public int[] getDragT() {
        return dragT;
    }

    public void setDragT(int[] dragT) {
        this.dragT = dragT;
    }

    public int[] getDragR() {
        return dragR;
    }

    public void setDragR(int[] dragR) {
        this.dragR = dragR;
    }

    public int[] getDragB() {
        return dragB;
    }

    public void setDragB(int[] dragB) {
        this.dragB = dragB;
    }

    public int[] getAlignL() {
        return alignL;
    }

    public void setAlignL(int[] alignL) {
        this.alignL = alignL;
    }

    public int[] getAlignT() {
        return alignT;
    }

    public void setAlignT(int[] alignT) {
        this.alignT = alignT;
    }

    public int[] getAlignR() {
        return alignR;
    }

    public void setAlignR(int[] alignR) {
        this.alignR = alignR;
    }

    public int[] getAlignB() {
        return alignB;
    }

    public void setAlignB(int[] alignB) {
        this.alignB = alignB;
    }

    public List<PointF> getPointFList() {
        return mPointFList;
    }

    public void setPointFList(List<PointF> pointFList) {
        mPointFList = pointFList;
    }
}
