/*
 * Turns template JSON objects into alvaza media, filter, effect, transition and overlay models,
 * reading each field with a default when it is absent. ParseJsonHelper drives it: for every scene
 * it calls initMedia, then initMediaExtra, then initTransition, and it passes whole arrays to the
 * list methods. The first media parsed after mPreviewAsp is reset fixes the preview aspect. Every
 * later media, including overlays, is placed inside a preview 1080 wide and 1080 / mPreviewAsp
 * tall. Entries with an empty path or an invalid timeline are skipped rather than failing the
 * parse.
 */
package com.pelvovik.helper.json;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.TransitionTagInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.model.template.bean.SizeInfo;
import com.pelvovik.utils.IMediaParamImp;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.helper.filter.ToningKFHelper;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.net.JSONObjectEx;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn template JSON into alvaza models. The mPreviewAsp field is shared state
 * between calls, so the order in which media are parsed matters.
 */
class JsonHelper {

    /**
     * JSON key names that ParseJsonHelper also reads, for example KEY_PATH, KEY_FROM and KEY_TO on
     * audio entries.
     */
    static String KEY_TYPE = "type";
    static String KEY_PATH = "path";
    static String KEY_FROM = "timelineFrom";
    static String KEY_TO = "timelineTo";
    static String KEY_MEDIA_FILTER = "filter";
    static String KEY_MEDIA_TRANSITION = "transition";
    static String KEY_MEDIA_MIRROR = "mirror";
    static String KEY_SPEED = "speed";
    static String KEY_FILTER_INTENSITY = "filterIntensity";

    /**
     * Category and resource ids are copied onto the tag objects of filters, transitions and
     * effects, with empty strings as the default.
     */
    private static final String RESOURCE_ID = "id";
    private static final String CATEGORY_ID = "categoryId";


    /**
     * 裁剪坐标
     */
    private static final String KEY_CROP_RECT_F = "cropRect";
    /**
     * When a media object has this key, initMedia uses its rectangle as the show area instead of
     * computing one from the aspect ratio.
     */
    private static final String KEY_SHOE_RECT_F = "showRectF";

    /**
     * 初始化Filter
     */
    private static VisualFilterConfig initFilter(int filterType, String filterPath, float intensity) {
        // Types 11 and 13 build a config from a fixed id plus the path, and any other type is
        // mapped by TemplateUtils.filterTypeToId. Every branch then gets the intensity as its
        // default value.
        VisualFilterConfig visualConfig;
        if (filterType == 11) {
            visualConfig = new VisualFilterConfig(65537, filterPath);
        } else if (filterType == 13) {
            visualConfig = new VisualFilterConfig(65538, filterPath);
        } else {
            visualConfig = TemplateUtils.filterTypeToId(filterType);
        }
        //设置默认强度
        visualConfig.setDefaultValue(intensity);
        return visualConfig;
    }

    /**
     * 初始化滤镜 FilterInfo
     */
    private static FilterInfo initFilter(String path, int filterType, float filterStrength, JSONObject jsonObject) {
        // Returns null for an empty path or for a type outside 11–13, and callers treat null as
        // "skip this entry".
        if (TextUtils.isEmpty(path) ||
                (filterType != 11 && filterType != 12 && filterType != 13)) {
            return null;
        }
        VisualFilterConfig visualConfig = initFilter(filterType, path, filterStrength);
        IMediaParamImp paramImp = new IMediaParamImp();
        paramImp.setLookupConfig(visualConfig);
        paramImp.setTypeId(jsonObject.optString(CATEGORY_ID, ""));
        paramImp.setResourceId(jsonObject.optString(RESOURCE_ID, ""));
        return new FilterInfo(visualConfig);
    }

    /**
     * 初始化滤镜
     */
    public static void initFilterList(JSONArray filterList, ArrayList<FilterInfo> infos) throws JSONException {
        // Entries are skipped in this order: empty path, type 0, unsupported type, then invalid
        // time range. Intensity defaults to 1. Both times default to 0, so an entry without
        // timelineTo is always dropped.
        for (int i = 0; i < filterList.length(); i++) {
            JSONObject object = filterList.getJSONObject(i);
            String path = object.optString(KEY_PATH, "");
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            int type = object.optInt(KEY_TYPE, 0);
            if (type == 0) {
                continue;
            }
            float filterIntensity = (float) object.optDouble(KEY_FILTER_INTENSITY, 1);
            FilterInfo filterInfo = initFilter(path, type, filterIntensity, object);
            if (filterInfo == null) {
                continue;
            }
            float from = (float) object.optDouble(KEY_FROM, 0);
            float to = (float) object.optDouble(KEY_TO, 0d);
            // The range is accepted only when to > from and from >= 0. For example, 2→5 is kept,
            // while 3→3 and -1→4 are rejected.
            if (!(to > from && from >= 0)) {
                continue;
            }
            filterInfo.setLineTime(MiscUtils.s2ms(from), MiscUtils.s2ms(to));
            infos.add(filterInfo);
        }
    }


    /**
     * Width/height ratio of the first media parsed after a reset to 0. A value of 0 means "not yet
     * set". initSceneList resets it before the scenes are parsed.
     */
    public static float mPreviewAsp;

    /**
     * 初始化媒体
     */

    public static MediaObject initMedia(JSONObject jsonObject) throws InvalidArgumentException {
        float trimStart = (float) jsonObject.optDouble("trimStart", 0d);
        float trimEnd = (float) jsonObject.optDouble("trimEnd", 0d);
        int animIn = jsonObject.optInt("animIn", -1);
        float animDuration = (float) jsonObject.optDouble("animateDuration", 0d);
        MediaObject mediaObject = new MediaObject(jsonObject.optString(KEY_PATH));
        mediaObject.setClearImageDefaultAnimation(true);
        // Set only while the value is 0, so a 1920×1080 first scene gives 1.778, which later
        // scenes and overlays reuse.
        if (mPreviewAsp==0){
            mPreviewAsp = 1f*mediaObject.getWidth()/mediaObject.getHeight();
        }
        // An image takes trimEnd - trimStart as its intrinsic duration. A video gets a mix factor
        // (default 100) and a time range only when trimEnd > trimStart, so the default 0/0 leaves
        // the clip untrimmed.
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            mediaObject.setIntrinsicDuration(trimEnd - trimStart);
        } else {
            mediaObject.setMixFactor(jsonObject.optInt("factor", 100));
            if (trimEnd > trimStart) {
                mediaObject.setTimeRange(trimStart, trimEnd);
            }
        }
        SizeInfo info = new SizeInfo();
        info.readJson(jsonObject.optJSONObject(KEY_CROP_RECT_F));
        RectF showCp = info.getShowRectF();
        // 裁剪
        if (!showCp.isEmpty() && (showCp.width() != showCp.height() || showCp.width() != 1)) {
            float left = showCp.left * mediaObject.getWidth();
            float top = showCp.top * mediaObject.getHeight();
            float right = showCp.right * mediaObject.getWidth();
            float bottom = showCp.bottom * mediaObject.getHeight();
            mediaObject.setClipRectF(new RectF(left, top, right, bottom));
        }
        //等比例填充
        RectF clipRectF = mediaObject.getClipRectF();
        // With no usable clip, the aspect ratio comes from the whole media; otherwise it comes
        // from the clip, e.g. 960×1080 gives 0.889.
        boolean fullRatio = (clipRectF == null || clipRectF.isEmpty());
        float aspectRatio;
        if (fullRatio) {
            aspectRatio = 1f * mediaObject.getWidth() / mediaObject.getHeight();
        } else {
            aspectRatio = clipRectF.width() / clipRectF.height();
        }

        RectF showRectF = new RectF();
        // Preview height derived from the fixed width of 1080. For example, mPreviewAsp 1.778
        // gives (int) 607.5 = 607.
        int newHeight = (int) (1080 / mPreviewAsp);
        // A given show rectangle is used unchanged. If the media is uncropped, its preview-space
        // aspect (w) is passed to fixClipRect to derive a clip rect for the media size. For
        // example, a unit show rect with height 607 gives w ≈ 1.779. Without the key, fixShowRectF
        // fits aspectRatio into 1080×newHeight.
        if (jsonObject.has(KEY_SHOE_RECT_F)) {
            info = new SizeInfo();
            info.readJson(jsonObject.optJSONObject(KEY_SHOE_RECT_F));
            showRectF.set(info.getShowRectF());
            if (fullRatio) {
                float w = 1080 * showRectF.width() / (newHeight * showRectF.height());
                Rect clipRect = new Rect();
                MiscUtils.fixClipRect(w, mediaObject.getWidth(), mediaObject.getHeight(), clipRect);
                mediaObject.setClipRect(clipRect);
            }
        } else {
            MiscUtils.fixShowRectF(aspectRatio, 1080, newHeight, showRectF);
        }

        // Animation is applied only when both animIn and animDuration are positive. It runs before
        // setShowRectF and receives the same showRectF, with the duration passed for both duration
        // arguments.
        if (animIn > 0 && animDuration > 0) {
            float duration = animDuration;
            AnimHelper.applyRandom(animIn, 0, showRectF, duration, duration, mediaObject);
        }

        mediaObject.setShowRectF(showRectF);
        return mediaObject;
    }

    /**
     * 初始化媒体特效
     */
    private static void initMediaEffectList(JSONArray effectArray, MediaObject mediaObject) {
        // Effect times default to 0→1. A JSONException is caught per entry, so a non-object entry
        // is logged and the remaining entries are still read.
        ArrayList<EffectInfo> infos = new ArrayList<>();
        int len = effectArray.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject object = effectArray.getJSONObject(i);
                String path = object.optString(KEY_PATH, "");
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                float from = (float) object.optDouble(KEY_FROM, 0d);
                float to = (float) object.optDouble(KEY_TO, 1d);
                if (!(to > from && from >= 0)) {
                    continue;
                }
                ExtEffectInfo effectInfo = initEffect(path, from, to, object);
                if (effectInfo == null) {
                    continue;
                }
                infos.add(effectInfo);
                mediaObject.setEffectInfos(infos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化媒体相关属性
     */
    public static void initMediaExtra(MediaObject mediaObject, JSONObject mediaJson) {

        // Speed defaults to 1. Mirror values 1, 2 and 3 select horizontal, vertical and both
        // flips; any other value sets no flip.
        mediaObject.setSpeed((float) mediaJson.optDouble(KEY_SPEED, 1));

        int mirror = mediaJson.optInt(KEY_MEDIA_MIRROR, 0);
        if (mirror == 1) {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
        } else if (mirror == 2) {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
        } else if (mirror == 3) {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
        } else {
            mediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
        }
        JSONArray effectList = mediaJson.optJSONArray("effectList");
        if (effectList != null) {
            initMediaEffectList(effectList, mediaObject);
        }
        // A per-media filter is built only for types 11–13 with a non-empty path, and its
        // intensity defaults to 0 here. The VideoOb holding the param object is set as the media
        // tag before ToningKFHelper.changeFilter runs.
        JSONObject filterJson = mediaJson.optJSONObject(KEY_MEDIA_FILTER);
        if (filterJson != null) {
            String path = filterJson.optString(KEY_PATH, null);
            if (!TextUtils.isEmpty(path)) {
                int type = filterJson.optInt(KEY_TYPE, 0);
                if (type == 11 ||
                        type == 12 ||
                        type == 13) {

                    float filterIntensity = (float) filterJson.optDouble(KEY_FILTER_INTENSITY, 0f);
                    VisualFilterConfig visualConfig = initFilter(type, path, filterIntensity);
                    IMediaParamImp paramImp = new IMediaParamImp();
                    paramImp.setLookupConfig(visualConfig);
                    VideoOb videoOb = new VideoOb(mediaObject);
                    videoOb.setMediaParamImp(paramImp);
                    mediaObject.setTag(videoOb);
                    ToningKFHelper.changeFilter(mediaObject, paramImp);
                }
            }
        }
    }

    /**
     * 初始化转场
     */
    public static Transition initTransition(JSONObject jsonObject) {
        // Returns null when the transition object is missing, when its path is empty or its type
        // is 0, when the mapped type is TRANSITION_NULL, or when a custom filter registers with id
        // 0. Duration comes from "tmp" and defaults to 0.
        Transition transition = null;
        JSONObject transitionJson = jsonObject.optJSONObject(KEY_MEDIA_TRANSITION);
        if (transitionJson == null) {
            return transition;
        }
        String path = transitionJson.optString(KEY_PATH, null);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int type = transitionJson.optInt(KEY_TYPE, 0);
        if (type == 0) {
            return null;
        }
        float tmp = (float) transitionJson.optDouble("tmp", 0);

        TransitionType transitionType = TemplateUtils.getTransitionType(type);

        // A custom filter transition is built from the id that registering the path returns. A
        // gray transition keeps the path. Other non-null types need only the type.
        if (transitionType == TransitionType.TRANSITION_CUSTOM_FILTER_ID) {

            int filterId = TemplateUtils.registeredTransition(path);
            if (filterId!=0) {
                transition = new Transition(filterId);
                transition.setDuration(tmp);
            }
        } else if (transitionType == TransitionType.TRANSITION_GRAY) {
            transition = new Transition(transitionType, path);
            transition.setDuration(tmp);
        } else if (transitionType != TransitionType.TRANSITION_NULL) {
            transition = new Transition(transitionType);
            transition.setDuration(tmp);
        }

        // Only a transition that was actually built gets a tag carrying its category and resource
        // ids.
        if (transition!=null){
            TransitionTagInfo info = new TransitionTagInfo();
            info.setSortId(transitionJson.optString(CATEGORY_ID, ""));
            info.setResourceId(transitionJson.optString(RESOURCE_ID, ""));
            transition.setTag(info);
        }
        return transition;
    }



    /**
     * 初始化特效
     */
    private static ExtEffectInfo initEffect(String path, float from, float to, JSONObject jsonObject) {
        // The effect's filter id comes from registering its path. Its duration is read from
        // config.json under that path; when the file is empty or unparseable, no duration is set.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ExtEffectInfo effectInfo = new ExtEffectInfo();
        int filterId = TemplateUtils.registeredEffect(path);
        effectInfo.setFilterId(filterId);
        effectInfo.setTimelineRange(from, to);
        String filePath = PathUtils.getFilePath(path, "config.json");
        String content = FileUtils.readTxtFile(filePath);

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObjectEx config = new JSONObjectEx(content);
                float duration = (float) config.optDouble("duration", 0d);
                effectInfo.setDuration(duration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        EffectsTag tag = new EffectsTag();
        tag.setName(jsonObject.optString("name", ""));
        tag.setCategory(jsonObject.optString(CATEGORY_ID, ""));
        tag.setResourceId(jsonObject.optString(RESOURCE_ID, ""));
        tag.setLocalPath(path);
        effectInfo.setTag(tag);
        return effectInfo;
    }
    public static void initEffectList(JSONArray effectList, ArrayList<ExtEffectInfo> infos) throws JSONException {
        // Same filtering as the per-media effect list, but a non-object entry throws out of this
        // method. overlayType 0 (the default) sets apply range 1, and any other value sets 0.
        for (int i = 0; i < effectList.length(); i++) {
            JSONObject object = effectList.getJSONObject(i);
            String path = object.optString(KEY_PATH, "");
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            float from = (float) object.optDouble(KEY_FROM, 0d);
            float to = (float) object.optDouble(KEY_TO, 1d);
            if (!(to > from && from >= 0)) {
                continue;
            }
            ExtEffectInfo effectInfo = initEffect(path, from, to, object);
            if (effectInfo == null) {
                continue;
            }

            if (object.optInt("overlayType", 0) == 0) {

                effectInfo.setApplyRange(1);
            } else {
                effectInfo.setApplyRange(0);
            }
            infos.add(effectInfo);
        }
    }
    /**
     * 初始化画中画或者贴纸
     */
    public static void initOverLayList(JSONArray overLayList, ArrayList<CollageInfo> infos) throws JSONException {
        // Overlays go through initMedia, so they use the mPreviewAsp set by the scenes. Their
        // timeline defaults to 0→1 and is not range-checked. Repeat applies only to videos or
        // motion images with isRepeat == 1.
        for (int i = 0; i < overLayList.length(); i++) {
            JSONObject object = overLayList.getJSONObject(i);
            try {
                MediaObject mediaObject = initMedia(object);
                float from = (float) object.optDouble(KEY_FROM, 0d);
                float to = (float) object.optDouble(KEY_TO, 1d);
                mediaObject.setTimelineRange(from, to);

                if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE ||
                        (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE && mediaObject.isMotionImage())) {
                    int isRepeat = object.optInt("isRepeat", 0);
                    mediaObject.enableRepeat(isRepeat == 1);
                }
                CollageInfo collageInfo = new CollageInfo(mediaObject, mediaObject.getMediaPath());
                infos.add(collageInfo);
            } catch (InvalidArgumentException e) {
                // An InvalidArgumentException skips only this overlay, while a JSONException from
                // getJSONObject ends the whole call.
                e.printStackTrace();
            }
        }
    }
}
