/*
 * Builds keyframe animations that pan or zoom a picture inside its frame and stores them on a
 * MediaObject. Each effect enlarges the given rect by 1.4 about its center, then creates a
 * keyframe at time 0, one at animationDur and, if that is earlier than durationImg, a hold
 * keyframe at durationImg. The keyframes are passed to setAnimationList_2 and the final rect to
 * setShowRectF. applyRandom picks the effect from a direction code, and px2F turns pixel rects
 * into the 0 to 1 units that the offsets against 0 and 1 work in.
 */
package com.pelvovik.helper.json;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.List;

class AnimHelper {

    private static final String TAG = "AnimHelper";

    /**
     * 由左到右
     */
    public static final int l2r = 1;
    /**
     * 由右到左
     */
    public static final int r2l = 2;

    /**
     * 由顶到底
     */
    public static final int t2b = 3;
    /**
     * 由底到顶
     */
    public static final int b2t = 4;

    /**
     * 远到近
     */
    public static final int Far2Near = 5;
    /**
     * 近到远
     */
    public static final int Near2Far = 6;

    /**
     * Growth factor for the rect. For example, (0,0,1,1) scaled about its center becomes
     * (-0.2,-0.2,1.2,1.2), which leaves 0.4 of room to pan or zoom.
     */
    private static final float scale = 1.4f;

    /**
     * Codes 1 to 6 select an effect; any other code leaves pCliop unchanged. rate is passed on as
     * the animation duration.
     */
    public static void applyRandom(int index, float durationSpeed, RectF rect, float durationImg, float rate, MediaObject pCliop) {

        int w = 1080;
        // The cast truncates. For example, durationSpeed 1.5 gives h = 720.
        int h = (int) (w / durationSpeed);

        if (index == l2r) {
            l2R(w, h, rect, durationImg, rate, pCliop);
        } else if (index == r2l) {
            r2L(w, h, rect, durationImg, rate, pCliop);
        } else if (index == t2b) {
            t2B(w, h, rect, durationImg, rate, pCliop);
        } else if (index == b2t) {
            b2t(w, h, rect, durationImg, rate, pCliop);
        } else if (index == Far2Near) {
            far2Near(w, h, rect, durationImg, rate, pCliop);
        } else if (index == Near2Far) {
            near2Far(w, h, rect, durationImg, rate, pCliop);
        }

    }

    /**
     * 屏幕坐标转成0~1
     *
     * @param screenRect 当前ui界面的rect
     * @param viewW      当前ui界面的宽
     * @param viewH      当前ui界面的高
     */
    public static RectF px2F(RectF screenRect, int viewW, int viewH) {
        // Divides each edge by the view size. For example, (108,0,540,960) in a 1080x1920 view
        // gives (0.1,0,0.5,0.5).
        return new RectF(screenRect.left / viewW, screenRect.top / viewH,
                screenRect.right / viewW, screenRect.bottom / viewH);
    }

    /**
     * 滚动由左到右
     *
     * @param viewW          图片播放窗口宽
     * @param viewH          图片播放窗口高
     * @param rect:图片在播放窗口中的坐标
     * @param durationImg：图片动画时长
     * @param animationDur：动画时长
     * @param pCliop：图片时光对象
     */
    public static void l2R(int viewW, int viewH, RectF rect,
                           float durationImg, float animationDur, MediaObject pCliop) {
        Matrix rectMatrix = new Matrix();
        // Scaling about the center keeps the center fixed while every edge moves outward.
        rectMatrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        RectF rectF = new RectF();
        rectMatrix.mapRect(rectF, rect);
        List<AnimationObject> animationObjects = new ArrayList<>();
        float anim;
        AnimationObject item;
        {
            RectF rect01 = new RectF(rectF);
            // The start position has its right edge at 1. For example, (-0.2..1.2) shifts by -0.2
            // to (-0.4..1.0).
            rect01.offset(1f - rect01.right, 0);
            anim = 0.0f;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rect01));
            animationObjects.add(item);
        }
        {
            // The end position has its left edge at 0, so (-0.2..1.2) becomes (0..1.4), a
            // rightward move of 0.4 from the start.
            rectF.offset(-rectF.left, 0);
            anim = animationDur;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rectF));
            animationObjects.add(item);
        }

        // A hold keyframe is added only when the animation ends before the picture's duration. If
        // animationDur is equal to or longer than durationImg, the list has just two keyframes.
        if (item.getAtTime() < durationImg) {
            anim = durationImg;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rectF));
            animationObjects.add(item);
        }
        // The shown rect is the end position, which matches the last keyframe.
        pCliop.setShowRectF(new RectF(rectF));
        pCliop.setAnimationList_2(animationObjects);
    }

    /**
     * 滚动由右到左
     */
    public static void r2L(int viewW, int viewH, RectF rect,
                           float durationImg, float animationDur, MediaObject pCliop) {
        Matrix rectMatrix = new Matrix();
        rectMatrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        RectF rectF = new RectF();
        rectMatrix.mapRect(rectF, rect);

        List<AnimationObject> animationObjects = new ArrayList<>();
        float anim;
        AnimationObject item;

        {
            RectF rect01 = new RectF(rectF);
            // Mirror of l2R: the start has its left edge at 0 and the end has its right edge at 1,
            // so the picture moves left.
            rect01.offset(-rect01.left, 0);
            anim = 0f;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rect01));
            animationObjects.add(item);
        }

        RectF rect02 = new RectF(rectF);
        rect02.offset(1f - rect02.right, 0);
        anim = animationDur;
        item = new AnimationObject(anim);
        item.setRectPosition(new RectF(rect02));
        animationObjects.add(item);

        if (item.getAtTime() < durationImg) {
            anim = durationImg;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rect02));
            animationObjects.add(item);
        }
        pCliop.setShowRectF(new RectF(rect02));
        pCliop.setAnimationList_2(animationObjects);
    }

    /**
     * 滚动由顶到底
     */
    public static void t2B(int viewW, int viewH, RectF rect,
                           float durationImg, float animationDur, MediaObject pCliop) {
        Matrix rectMatrix = new Matrix();
        rectMatrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        RectF rectF = new RectF();
        rectMatrix.mapRect(rectF, rect);

        List<AnimationObject> animationObjects = new ArrayList<>();
        float anim;
        AnimationObject item;

        {
            RectF rect01 = new RectF(rectF);
            // The start has its bottom edge at 1 and the end has its top edge at 0. For example,
            // (-0.2..1.2) goes from (-0.4..1.0) to (0..1.4) vertically.
            rect01.offset(0, 1f - rect01.bottom);
            anim = 0;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rect01));
            animationObjects.add(item);

        }

        RectF rect02 = new RectF(rectF);
        rect02.offset(0, -rect02.top);
        anim = animationDur;
        item = new AnimationObject(anim);
        item.setRectPosition(new RectF(rect02));
        animationObjects.add(item);

        if (item.getAtTime() < durationImg) {
            anim = durationImg;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rect02));
            animationObjects.add(item);
        }
        pCliop.setShowRectF(new RectF(rect02));
        pCliop.setAnimationList_2(animationObjects);
    }

    /**
     * 滚动由底到顶
     */
    public static void b2t(int viewW, int viewH, RectF rect,
                           float durationImg, float animationDur, MediaObject pCliop) {
        Matrix rectMatrix = new Matrix();
        rectMatrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        RectF rectF = new RectF();
        rectMatrix.mapRect(rectF, rect);

        List<AnimationObject> animationObjects = new ArrayList<>();
        float anim;
        AnimationObject item;

        {
            RectF rect01 = new RectF(rectF);
            // Reverse of t2B: the start has its top edge at 0 and the end has its bottom edge at
            // 1.
            rect01.offset(0, -rect01.top);
            anim = 0;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rect01));
            animationObjects.add(item);
        }

        RectF rect02 = new RectF(rectF);
        rect02.offset(0, 1f - rect02.bottom);
        anim = animationDur;
        item = new AnimationObject(anim);
        item.setRectPosition(new RectF(rect02));
        animationObjects.add(item);

        if (item.getAtTime() < durationImg) {
            anim = durationImg;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rect02));
            animationObjects.add(item);
        }
        pCliop.setShowRectF(new RectF(rect02));
        pCliop.setAnimationList_2(animationObjects);
    }

    /**
     * 远到近
     *
     * @param rect 屏幕坐标
     */
    public static void far2Near(int w, int h, RectF rect,
                                float durationImg, float animationDur, MediaObject pCliop) {
        Matrix rectMatrix = new Matrix();
        rectMatrix.postScale(scale, scale, rect.centerX(), rect.centerY());

        RectF rectF = new RectF();
        rectMatrix.mapRect(rectF, rect);

        List<AnimationObject> animationObjects = new ArrayList<>();
        float anim;
        AnimationObject item;

        {
            anim = 0f;
            item = new AnimationObject(anim);
            // Starts at the unscaled rect and ends at the enlarged one. For example, (0,0,1,1)
            // grows to (-0.2,-0.2,1.2,1.2), which zooms in.
            item.setRectPosition(new RectF(rect));
            animationObjects.add(item);
        }

        {
            anim = animationDur;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rectF));
            animationObjects.add(item);
        }

        if (item.getAtTime() < durationImg) {
            anim = durationImg;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rectF));
            animationObjects.add(item);
        }
        pCliop.setShowRectF(new RectF(rectF));
        pCliop.setAnimationList_2(animationObjects);
    }

    /**
     * 近到远
     *
     * @param rect 屏幕坐标
     */
    public static void near2Far(int w, int h, RectF rect,
                                float durationImg, float animationDur, MediaObject pCliop) {

        Matrix rectMatrix = new Matrix();
        rectMatrix.postScale(scale, scale, rect.centerX(), rect.centerY());

        RectF rectF = new RectF();
        rectMatrix.mapRect(rectF, rect);

        List<AnimationObject> animationObjects = new ArrayList<>();
        float anim;
        AnimationObject item;

        {
            anim = 0f;
            item = new AnimationObject(anim);
            // Reverse of far2Near: starts enlarged and shrinks back to the given rect, which is
            // also what setShowRectF receives.
            item.setRectPosition(new RectF(rectF));
            animationObjects.add(item);
        }

        {
            anim = animationDur;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rect));
            animationObjects.add(item);
        }

        if (item.getAtTime() < durationImg) {
            anim = durationImg;
            item = new AnimationObject(anim);
            item.setRectPosition(new RectF(rect));
            animationObjects.add(item);
        }
        pCliop.setShowRectF(new RectF(rect));
        pCliop.setAnimationList_2(animationObjects);
    }

}
