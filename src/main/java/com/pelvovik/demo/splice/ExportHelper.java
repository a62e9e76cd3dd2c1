/*
 * Bakes a media object's rotation into its crop and display rectangles before export, and rotates
 * the edge values of a matching extra effect the same way. When the crop is partial, checkAngle
 * first maps it back into the unrotated frame, clears the angle and moves it to the show angle.
 * Then it rotates the fractional display rectangle on a 1080-wide canvas of the export ratio.
 * Last, it permutes the effect's left, top, right and bottom values.
 */
package com.pelvovik.demo.splice;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvovik.demo.splice.helper.EffectHelper;
import com.pelvovik.model.ExtEffectInfo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.UniformParam;

import java.util.List;

class ExportHelper {
    private static final String TAG = "ExportHelper";
    /*旋转角度修改裁剪区域*/
    public static void checkAngle(MediaObject mediaObject, float export_ratio, List<ExtEffectInfo> list, int i) {
        RectF clipRect = mediaObject.getClipRectF();
        RectF showRect = mediaObject.getShowRectF();
        // 修正角度
        int angle = mediaObject.getAngle() % 360;
        // Angles are reduced modulo 360, so 360 or 720 returns at once; the local angle keeps its
        // original value after setAngle(0) below, and later steps use it.
        if (angle == 0) {
            return;
        }
        //得到矩阵变换
        final Matrix matrix = new Matrix();
        // Only a crop that differs in size from the full media is remapped; a null or full-size
        // crop keeps its rectangle and angle, but the display rectangle and effect below are still
        // rotated.
        if (clipRect != null && (clipRect.width() != mediaObject.getWidth() ||
                clipRect.height() != mediaObject.getHeight())) {//未完整
            RectF rectF;


            // For quarter turns the frame is built with width and height swapped, so rotating it
            // back by -angle yields a width-by-height box.
            if (angle == 90 || angle == 270) {

                rectF = new RectF(0, 0, mediaObject.getHeight(), mediaObject.getWidth());
            } else {
                rectF = new RectF(0, 0, mediaObject.getWidth(), mediaObject.getHeight());
            }
            RectF base = new RectF();
            matrix.postRotate(-angle, rectF.centerX(), rectF.centerY());
            matrix.mapRect(base, rectF);
            matrix.mapRect(new RectF(), clipRect);
            // Shifting by the rotated box's top-left puts that box at the origin, so srcRect is
            // the crop expressed in the unrotated frame's own coordinates.
            matrix.postTranslate(-base.left, -base.top);
            RectF srcRect = new RectF();
            matrix.mapRect(srcRect, clipRect);
            RectF des = new RectF();
            matrix.mapRect(des, rectF);

            // After a quarter turn a horizontal flip on screen is a vertical one in the stored
            // frame, so the two single flips are swapped; none and both stay as they are.
            if (angle == 90 || angle == 270) {
                matrix.reset();
                if (mediaObject.getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL) {
                    mediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL);

                } else if (mediaObject.getFlipType() == FlipType.FLIP_TYPE_VERTICAL) {
                    mediaObject.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);

                }
            }

            //首先旋转到最正角度


            mediaObject.setAngle(0);
            mediaObject.setClipRectF(srcRect);
            //反向得到旋转角度
            mediaObject.setShowAngle((360 - angle) % 360);

        }

        // The display rectangle is stored as fractions; scaling it to 1080 by 1080/export_ratio
        // (truncated to int) lets the rotation respect the real aspect. Example: ratio 1, show
        // (0,0,0.5,1) becomes 540 by 1080, turns 90 degrees about (270,540) to (-270,270,810,810)
        // and is stored as (-0.25,0.25,0.75,0.75).
        int out_width = 1080;
        int out_height = (int) (out_width / export_ratio);
        //显示区域不变
        RectF showRectOfResult = new RectF(
                showRect.left * out_width, showRect.top * out_height,
                showRect.right * out_width, showRect.bottom * out_height
        );


        RectF result = new RectF();
        // The reset drops any crop transform left in the matrix by the branch above.
        matrix.reset();
        matrix.postRotate(angle, showRectOfResult.centerX(), showRectOfResult.centerY());
        matrix.mapRect(result, showRectOfResult);


        mediaObject.setShowRectF(new RectF(result.left / out_width, result.top / out_height,
                result.right / out_width, result.bottom / out_height));


        //再处理特殊效果
        if (!list.isEmpty()) {
            ExtEffectInfo info = list.get(i);
            float left = EffectHelper.getEffectLeftValue(info.getUniformParamList());
            float top = EffectHelper.getEffectTopValue(info.getUniformParamList());
            float right = EffectHelper.getEffectRightValue(info.getUniformParamList());
            float bottom = EffectHelper.getEffectBottomValue(info.getUniformParamList());
            if (angle == 90) {
                updateEffect(info, top, right, bottom, left);


            } else if (angle == 180) {
                updateEffect(info, right, bottom, left, top);

            } else if (angle == 270) {
                updateEffect(info, bottom, left, top, right);

            }
        }

    }

    /**
     * Writes a named edge value only when that parameter has exactly one frame; keyframed or empty
     * parameters, and names other than the four edges, are left as they are.
     */
    private static void updateEffect(ExtEffectInfo info, float left, float top, float right, float bottom) {
        for (UniformParam uniformParam : info.getUniformParamList()) {
            if (TextUtils.equals(uniformParam.getParamName(), "left")) {
                List<UniformParam.Frame> frameList = uniformParam.getFrameArray();
                if (frameList.size() == 1) {
                    frameList.get(0).value = left;
                }
            } else if (TextUtils.equals(uniformParam.getParamName(), "top")) {
                List<UniformParam.Frame> frameList = uniformParam.getFrameArray();

                if (frameList.size() == 1) {
                    frameList.get(0).value = top;
                }

            } else if (TextUtils.equals(uniformParam.getParamName(), "right")) {

                List<UniformParam.Frame> frameList = uniformParam.getFrameArray();
                if (frameList.size() == 1) {
                    frameList.get(0).value = right;
                }
            } else if (TextUtils.equals(uniformParam.getParamName(), "bottom")) {

                List<UniformParam.Frame> frameList = uniformParam.getFrameArray();
                if (frameList.size() == 1) {
                    frameList.get(0).value = bottom;
                }
            }
        }
    }


}
