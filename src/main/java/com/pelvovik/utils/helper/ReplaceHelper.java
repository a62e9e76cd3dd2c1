/*
 * Helpers for swapping the media behind a clip while keeping its edits, and for rebinding text
 * items to scenes. replaceMedia copies effects, audio, speed, mask, blend, animations and position
 * from the old clip onto the replacement. It re-registers some effects from their local files,
 * resets the time range to start at zero and, when asked, recomputes the crop with getClipRectF to
 * fit the new frame. If the old clip carries a VideoOb tag, a fresh VideoOb built from the new
 * trim values takes over its settings. freshBindWord links each scene-bound word to the first
 * scene with a matching identifier.
 */
package com.pelvovik.utils.helper;

import android.graphics.RectF;

import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.VideoObjectPack;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.template.TemplateUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public class ReplaceHelper {

    /**
     * Null or empty info is a no-op, and a null scene list leaves every word untouched; words
     * without an identifier are skipped, and only the first matching scene is applied.
     */
    public static void freshBindWord(List<WordInfoExt> info, List<Scene> aeScenes) {
        if (info == null || info.size() <= 0)
            return;
        for (WordInfoExt wordInfoExt : info) {
            if (wordInfoExt.isBindScene() && aeScenes != null) {
                String identifierScene = wordInfoExt.getIdentifierScene();
                if (identifierScene == null)
                    continue;
                for (Scene scene : aeScenes) {
                    if (identifierScene.equals(scene.identifier)) {
                        wordInfoExt.setApplyScene(scene, true);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Returns a centred crop rect inside the vw by vh frame. With a non-empty clip rect, that
     * rect's ratio is used: vw 1080, vh 1920 and a square clip give ratio 1 above 0.5625, so h is
     * 1080, dy is 420 and the rect is (0, 420, 1080, 1500). Otherwise showPointFsRatio times the
     * show rect's ratio is used, and a non-positive result yields an empty rect.
     */
    private static RectF getClipRectF(int vw, int vh, RectF clipRectF, RectF showRectF, float showPointFsRatio) {
        float containerRatio = 1f * vw / vh;
        RectF rectF = null;
        if (clipRectF != null && !clipRectF.isEmpty()) {
            float ratio = clipRectF.width() / clipRectF.height();
            if (ratio > containerRatio) {
                float h = vw / ratio;
                float dy = (vh - h) / 2;
                rectF = new RectF(0, dy, vw, dy + h);
            } else {
                float w = ratio * vh;
                float dx = (vw - w) / 2;
                rectF = new RectF(dx, 0, dx + w, vh);
            }
        } else {
            if (showRectF != null && !showRectF.isEmpty())
                showPointFsRatio *= showRectF.width() / showRectF.height();
            if (showPointFsRatio > 0) {
                if (showPointFsRatio > containerRatio) {
                    // Equals half of vh minus the fitted height vw / showPointFsRatio, written in
                    // terms of the two ratios.
                    float dy = (showPointFsRatio - containerRatio) * vw / (2 * showPointFsRatio * containerRatio);
                    rectF = new RectF(0, dy, vw, vh - dy);
                } else {
                    // Half of vw minus the fitted width: vw 1920, vh 1080 and ratio 1 give dx =
                    // (1.778 - 1) * 1080 / 2 = 420, so the rect is (420, 0, 1500, 1080).
                    float dx = (containerRatio - showPointFsRatio) * vh / 2;
                    rectF = new RectF(dx, 0, vw - dx, vh);
                }
            } else {
                rectF = new RectF();
            }
        }
        return rectF;
    }

    /**
     * Copies edits from srcMedia, the clip being replaced, onto mediaObject, the new media; a null
     * for either makes it a no-op. showPointFsRatio matters only when replaceCurrentRatio is true
     * and srcMedia has no usable clip rect.
     */
    public static void replaceMedia(MediaObject mediaObject, MediaObject srcMedia, float showPointFsRatio, boolean replaceCurrentRatio) {
        if (mediaObject == null || srcMedia == null) {
            return;
        }
        // True when the new media is an image; in that case it also receives an intrinsic duration
        // below.
        boolean videoType = mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
        MediaObject mediaObject2 = srcMedia;
        mediaObject.setEffectInfos(mediaObject2.getEffectInfos());
        ArrayList<EffectInfo> effectInfos = mediaObject.getEffectInfos();
        if (effectInfos != null && !effectInfos.isEmpty()) {
            for (int i = 0; i < effectInfos.size(); i++) {
                EffectInfo filter = effectInfos.get(i);
                EffectsTag tag = (EffectsTag) filter.getTag();
                // Only effects whose tag has this type are re-registered from their local file
                // path; all others are kept as they are.
                if (tag != null && "\u5b9a\u683c".equals(tag.getEffectType())) {
                    //注册
                    int filterId = TemplateUtils.registeredEffect(tag.getLocalPath());
                    if (filterId != 0) {//应用
                        filter.setFilterId(filterId);
                    } else {//删除
                        // An effect that fails to register (id 0) is dropped, and i steps back so
                        // the element shifted into slot i is still checked.
                        effectInfos.remove(i);
                        i--;
                    }
                }
            }
            mediaObject.setEffectInfos(effectInfos);
        }
        mediaObject.setBeautyValue(mediaObject2.getBeautyValue());
        mediaObject.setAlpha(mediaObject2.getAlpha());
        mediaObject.setShowAngle(mediaObject2.getShowAngle());
        mediaObject.setFlipType(mediaObject2.getFlipType());
        mediaObject.setMusicNsLevel(mediaObject2.getMusicNsLevel());
        mediaObject.setMixFactor(mediaObject2.getMixFactor());
        mediaObject.setMusicFilterType(mediaObject2.getMusicFilterType(), mediaObject2.getPitch());
        mediaObject.setAudioFadeIn(mediaObject2.getAudioFadeIn());
        mediaObject.setAudioFadeOut(mediaObject2.getAudioFadeOut());
        mediaObject.setSpeed(mediaObject2.getSpeed(), mediaObject2.getSpeedHoldPitch());
        mediaObject.setSpeed(mediaObject2.getSpeedCurvePoints());
        mediaObject.setMaskObject(mediaObject2.getMaskObject());
        mediaObject.setBlendParameters(mediaObject2.getBlendParameters());
        mediaObject.setChromaKey(mediaObject2.getChromaKey());
        mediaObject.setBlendEnabled(mediaObject2.isBlendEnabled());
        mediaObject.setCorrection(mediaObject2.getCorrection());
        mediaObject.setDegree(mediaObject2.getDegree());
        // The rotate rect is copied into a new RectF rather than shared.
        mediaObject.setRotateRectF(new RectF(mediaObject2.getRotateRectF()));
        List<AnimationGroup> animGroupList = mediaObject2.getAnimGroupList();
        if (animGroupList != null && !animGroupList.isEmpty()) {
            // Only the first animation group's list is carried over.
            AnimationGroup group = animGroupList.get(0);
            mediaObject.setAnimationList_2(group.getAnimationObjectList());
        }
        try {
            mediaObject.changeFilterList(mediaObject2.getFilterList());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        // Length of the old trim window, since the new media starts at 0: trim 2 to 7 gives the
        // range 0 to 5, and a zero or negative length falls back to the full duration without
        // speed.
        float trimEnd = mediaObject2.getTrimEnd() - mediaObject2.getTrimStart();
        mediaObject.setTimeRange(0, trimEnd <= 0 ? mediaObject2.getDurationNoneSpeed() : trimEnd);
        int vw = mediaObject.getWidth();
        int vh = mediaObject.getHeight();
        if (videoType) {
            mediaObject.setIntrinsicDuration(mediaObject2.getDurationNoneSpeed());
        }
        //替换后的宽高和替换前不一致
        if (replaceCurrentRatio) {
            RectF src_clipRect = srcMedia.getClipRectF();
            mediaObject.setClipRectF(getClipRectF(vw, vh, src_clipRect, srcMedia.getShowRectF(), showPointFsRatio));
        }
        // Position follows srcMedia's mode: either a copied show rect or the four corner points.
        if (srcMedia.isShowByRectF())
            mediaObject.setShowRectF(new RectF(srcMedia.getShowRectF()));
        else
            mediaObject.setShowPointFs(srcMedia.getLt(), srcMedia.getRt(), srcMedia.getLb(), srcMedia.getRb());
        Object objectTag = srcMedia.getTag();
        if (objectTag != null) {
            // The tag must be a VideoOb; any other type makes this cast throw ClassCastException.
            VideoOb curVideoOb = (VideoOb) objectTag;
            // All three trim pairs of the new VideoOb take the new clip's trim range, and the new
            // VideoOb is set as the tag before the old settings are copied into it.
            VideoOb videoOb = new VideoOb(mediaObject.getTrimStart(), mediaObject.getTrimEnd(), mediaObject.getTrimStart(),
                    mediaObject.getTrimEnd(), mediaObject.getTrimStart(), mediaObject.getTrimEnd(), 0, null, 1);
            mediaObject.setTag(videoOb);
            videoOb.setMediaParamImp(curVideoOb.getMediaParamImp());
            videoOb.setCurveInfo(curVideoOb.getCurveInfo());
            videoOb.setInAnimInfo(curVideoOb.getInAnimInfo());
            videoOb.setOutAnimInfo(curVideoOb.getOutAnimInfo());
            videoOb.setGroupAnimInfo(curVideoOb.getGroupAnimInfo());
            videoOb.setSegment(curVideoOb.getSegment());
            videoOb.setFaceAdjust(curVideoOb.getBigEyes(), curVideoOb.getFaceLift());
            videoOb.setBeautyFaceInfo(curVideoOb.getBeautyFaceInfo());
            // Same slotting as in the other helpers: a group animation alone in slot 1, otherwise
            // the in-animation in slot 1 and the out-animation in slot 2.
            AnimInfo animInfo = videoOb.getGroupAnimInfo();
            if (animInfo != null) {
                mediaObject.setAnimation_2(1, animInfo.getAnimId(), animInfo.getAnimDuration());
            } else {
                animInfo = videoOb.getInAnimInfo();
                if (animInfo != null) {
                    mediaObject.setAnimation_2(1, animInfo.getAnimId(), animInfo.getAnimDuration());
                }
                animInfo = videoOb.getOutAnimInfo();
                if (animInfo != null) {
                    mediaObject.setAnimation_2(2, animInfo.getAnimId(), animInfo.getAnimDuration());
                }
            }
            VideoObjectPack videoObjectPack = curVideoOb.getVideoObjectPack();
            // Only a reverse pack is carried over, rebuilt with the new trim range and the old
            // type.
            if (videoObjectPack != null && videoObjectPack.isReverse) {
                VideoObjectPack pack = new VideoObjectPack(null, true, mediaObject.getTrimStart(), mediaObject.getTrimEnd());
                pack.setType(videoObjectPack.type);
                videoOb.setVideoObjectPack(pack);
            }
        }
    }

}
