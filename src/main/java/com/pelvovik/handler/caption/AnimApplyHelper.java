package com.pelvovik.handler.caption;

import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.WordCaptionInfoExt;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies a caption's line animations (repeat, in/transition, KTV, other) and fits them to the
 * caption's span.
 */
public class AnimApplyHelper {

    /** Replaces dst's four animation maps with copies of src's. */
    public static void copyAnimList(WordCaptionInfoExt src, WordCaptionInfoExt dst) {
        copy(src.getAnimRepeatList(), dst.getAnimRepeatList());
        copy(src.getAnimTransitionList(), dst.getAnimTransitionList());
        copy(src.getAnimKtvList(), dst.getAnimKtvList());
        copy(src.getAnimOtherList(), dst.getAnimOtherList());
    }

    private static void copy(HashMap<Integer, AnimInfo> src, HashMap<Integer, AnimInfo> dst) {
        dst.clear();
        for (Map.Entry<Integer, AnimInfo> e : src.entrySet()) {
            dst.put(e.getKey(), e.getValue() == null ? null : e.getValue().copy());
        }
    }

    /**
     * Fits the animations of line spIndex (-1: every line) to a caption lasting duration ms: no
     * animation runs past the caption's end; the KTV and "other" animations span the whole caption
     * and the repeat animation starts after the in animation.
     */
    public static void applyCaptionAnimList(WordCaptionInfoExt ext, int spIndex, float duration) {
        float total = Math.max(0, duration) / 1000f;
        for (Integer key : ext.getAnimTransitionList().keySet()) {
            if (spIndex == -1 || key == spIndex) {
                AnimInfo in = ext.getAnimTransitionList().get(key);
                if (in != null) {
                    in.setBeginTime(0);
                    in.setAnimDuration(Math.min(in.getAnimDuration(), total));
                }
            }
        }
        fill(ext.getAnimKtvList(), spIndex, total);
        fill(ext.getAnimOtherList(), spIndex, total);
        for (Integer key : ext.getAnimRepeatList().keySet()) {
            if (spIndex == -1 || key == spIndex) {
                AnimInfo repeat = ext.getAnimRepeatList().get(key);
                if (repeat != null) {
                    AnimInfo in = ext.getAnimTransitionList().get(key);
                    float begin = in == null ? 0 : in.getAnimDuration();
                    repeat.setBeginTime(begin);
                    repeat.setAnimDuration(Math.min(repeat.getAnimDuration(), Math.max(0, total - begin)));
                }
            }
        }
    }

    private static void fill(HashMap<Integer, AnimInfo> map, int spIndex, float total) {
        for (Integer key : map.keySet()) {
            AnimInfo info = map.get(key);
            if (info != null && (spIndex == -1 || key == spIndex)) {
                info.setBeginTime(0);
                info.setAnimDuration(total);
            }
        }
    }
}
