package com.pelvovik.utils.helper;

import android.graphics.RectF;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the editing settings of one clip over to another clip that shows a different file (a
 * rendered copy of it, or the original again). Source, speed and trim stay the caller's job.
 */
public class CopyHelper {

    /** Copies effects, filters, beauty, look, audio, mask, blend and animation from src to dst. */
    public static void copy(MediaObject dst, MediaObject src) {
        if (dst == null || src == null) {
            return;
        }
        if (src.getEffectInfos() != null) {
            dst.setEffectInfos(new ArrayList<>(src.getEffectInfos()));
        }
        try {
            dst.changeFilterList(src.getFilterList());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        dst.setBlurConfig(src.getBlurConfig());
        dst.setBeautyValue(src.getBeautyValue());
        dst.setAlpha(src.getAlpha());
        dst.setShowAngle(src.getShowAngle());
        dst.setFlipType(src.getFlipType());
        dst.setDegree(src.getDegree());
        dst.setCorrection(src.getCorrection());
        if (src.getRotateRectF() != null) {
            dst.setRotateRectF(new RectF(src.getRotateRectF()));
        }
        dst.setMixFactor(src.getMixFactor());
        dst.setMusicNsLevel(src.getMusicNsLevel());
        dst.setMusicFilterType(src.getMusicFilterType(), src.getPitch());
        dst.setAudioFadeIn(src.getAudioFadeIn());
        dst.setAudioFadeOut(src.getAudioFadeOut());
        dst.setMaskObject(src.getMaskObject());
        dst.setBlendParameters(src.getBlendParameters());
        dst.setBlendEnabled(src.isBlendEnabled());
        dst.setChromaKey(src.getChromaKey());
        List<AnimationGroup> groups = src.getAnimGroupList();
        if (groups != null && !groups.isEmpty()) {
            dst.setAnimationList_2(groups.get(0).getAnimationObjectList());
        }
    }
}
