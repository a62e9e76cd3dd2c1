package com.pelvovik.demo.splice.helper;

import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvovik.demo.splice.bean.GridInfo;
import com.pelvovik.demo.splice.bean.SpliceGridMediaInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.UniformParam;

import java.util.List;

/**
 * Lays the splice cells out on the frame (outer border, inner gaps, blend overlap) and reads and
 * writes the feather edges of the blend layers.
 */
public class EffectHelper {
    /** How far (0..1 of the frame) a cell reaches over its neighbours at full blend. */
    private static final float BLEND_OVERLAP = 0.1f;

    public static float getEffectLeftValue(List<UniformParam> list) {
        return getValue(list, "left");
    }

    public static float getEffectTopValue(List<UniformParam> list) {
        return getValue(list, "top");
    }

    public static float getEffectRightValue(List<UniformParam> list) {
        return getValue(list, "right");
    }

    public static float getEffectBottomValue(List<UniformParam> list) {
        return getValue(list, "bottom");
    }

    private static float getValue(List<UniformParam> list, String name) {
        if (list != null) {
            for (UniformParam param : list) {
                if (TextUtils.equals(param.getParamName(), name) && !param.getFrameArray().isEmpty()) {
                    return param.getFrameArray().get(0).value;
                }
            }
        }
        return 0;
    }

    private static void setValue(List<UniformParam> list, String name, float value) {
        if (list != null) {
            for (UniformParam param : list) {
                if (TextUtils.equals(param.getParamName(), name) && !param.getFrameArray().isEmpty()) {
                    param.getFrameArray().get(0).value = value;
                }
            }
        }
    }

    /**
     * Sets every medium's show rect: its cell (the dragged rect for the cells in changeSet) mapped
     * into the frame less the outer border (outer, or the mode's outerBorder while outer &lt; 0),
     * less half the inner gap on each side next to another cell. With a blend value the sides next
     * to other cells reach over them and, when isBlend, their blend layer feathers those edges by
     * the blend value. Vertical sizes are scaled by asp so gaps are as wide as high on screen.
     */
    public void applyRectF(float outerBorder, float outer, List<SpliceGridMediaInfo> list, List<ExtEffectInfo> blendList,
                           float inner, float blendValue, boolean isBlend, List<Integer> changeSet, float asp) {
        if (list == null) {
            return;
        }
        float ox = outer < 0 ? outerBorder : outer;
        float oy = ox * asp;
        float ix = inner / 2, iy = inner * asp / 2;
        float bx = blendValue * BLEND_OVERLAP, by = blendValue * BLEND_OVERLAP * asp;
        for (int i = 0, size = list.size(); i < size; i++) {
            SpliceGridMediaInfo item = list.get(i);
            GridInfo gridInfo = item.getGridInfo();
            MediaObject mediaObject = item.getMediaObject();
            if (gridInfo == null || mediaObject == null) {
                continue;
            }
            RectF cell = gridInfo.getRectF();
            if (changeSet != null && changeSet.contains(i)) {
                RectF temp = gridInfo.getTempShowRectF();
                if (temp != null && !temp.isEmpty()) {
                    cell = temp;
                }
            }
            RectF show = new RectF(ox + cell.left * (1 - 2 * ox), oy + cell.top * (1 - 2 * oy),
                    ox + cell.right * (1 - 2 * ox), oy + cell.bottom * (1 - 2 * oy));
            if (gridInfo.isL()) {
                show.left += ix - bx;
            }
            if (gridInfo.isT()) {
                show.top += iy - by;
            }
            if (gridInfo.isR()) {
                show.right -= ix - bx;
            }
            if (gridInfo.isB()) {
                show.bottom -= iy - by;
            }
            mediaObject.setShowRectF(show);
            if (isBlend && blendList != null && i < blendList.size()) {
                List<UniformParam> params = blendList.get(i).getUniformParamList();
                setValue(params, "left", gridInfo.isL() ? blendValue : 0);
                setValue(params, "top", gridInfo.isT() ? blendValue : 0);
                setValue(params, "right", gridInfo.isR() ? blendValue : 0);
                setValue(params, "bottom", gridInfo.isB() ? blendValue : 0);
            }
        }
    }
}
