package com.pelvovik.mvp.model;

import android.graphics.RectF;

import com.alvaza.models.DewatermarkObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The styles of mosaic, blur and de-watermark regions for a preview of a size: each with its kind
 * (the engine's region type) and the place a new region of it takes (0..1 of the preview, a centred
 * square of a third of the shorter side).
 */
public class MOFragmentModel {
    private final int mWidth;
    private final int mHeight;

    public MOFragmentModel(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** One model per region kind, in the order of the kinds. */
    public List<MOModel> getData() {
        List<MOModel> list = new ArrayList<>();
        float side = Math.min(mWidth, mHeight) / 3f;
        float w = mWidth > 0 ? side / mWidth : 1 / 3f;
        float h = mHeight > 0 ? side / mHeight : 1 / 3f;
        RectF rect = new RectF(0.5f - w / 2, 0.5f - h / 2, 0.5f + w / 2, 0.5f + h / 2);
        for (DewatermarkObject.Type type : DewatermarkObject.Type.values()) {
            list.add(new MOModel(type, rect));
        }
        return list;
    }

    public static class MOModel {
        private final DewatermarkObject.Type mType;
        private final RectF mRectF;

        public MOModel(DewatermarkObject.Type type, RectF rectF) {
            mType = type;
            mRectF = new RectF(rectF);
        }

        public DewatermarkObject.Type getType() {
            return mType;
        }

        /** Where a new region of this kind goes, 0..1 of the preview. */
        public RectF getRectF() {
            return new RectF(mRectF);
        }
    }
}
