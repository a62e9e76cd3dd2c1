package com.pelvovik.handler.edit;

import android.graphics.RectF;

import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.EffectKeyFrame;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.VisualFilterConfigKeyFrame;
import com.alvaza.models.caption.CaptionExtObject;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.edit.EditDragMediaView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Keyframes of the timeline items: a keyframe is added (or removed) at the play position; media and
 * text keyframes hold the rect shown at that time (seconds from the item's start), effect and filter
 * keyframes their values, sound keyframes the position (ms). fresh* drops the keyframes that fell
 * outside an item after its time changed.
 */
public class EditKeyframeHandler {

    /** Two keyframes closer than this (s) are the same keyframe. */
    private static final float SAME = 0.05f;

    /** Sound keyframes (ms on the timeline) by sound id. */
    private static final Map<Integer, TreeSet<Integer>> sSoundKeyframes = new HashMap<>();

    private final VideoHandlerListener mListener;

    public EditKeyframeHandler(VideoHandlerListener listener) {
        mListener = listener;
    }

    private static List<AnimationObject> mediaKeyframes(MediaObject media) {
        ArrayList<AnimationObject> list = new ArrayList<>();
        List<AnimationGroup> groups = media.getAnimGroupList();
        if (groups != null && !groups.isEmpty()) {
            list.addAll(groups.get(0).getAnimationObjectList());
        }
        return list;
    }

    /** Removes a keyframe at time t (s); true when there was one. */
    private static boolean removeAt(List<AnimationObject> list, float t) {
        for (int i = 0; i < list.size(); i++) {
            if (Math.abs(list.get(i).getAtTime() - t) < SAME) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private static void sort(List<AnimationObject> list) {
        Collections.sort(list, (a, b) -> Float.compare(a.getAtTime(), b.getAtTime()));
    }

    /**
     * Adds (isDelete: removes) the keyframe of a clip at the play position; indexTime is the clip's
     * span (ms). The rect is the keyframe's one, or the clip's current rect. An automatic keyframe
     * (after a drag) is added only to a clip that already has keyframes.
     */
    public void addKeyframeMedia(MediaObject media, AnimationObject keyframe, int[] indexTime, boolean isDelete, boolean isAuto) {
        List<AnimationObject> list = mediaKeyframes(media);
        if (isAuto && list.isEmpty()) {
            return;
        }
        float t = Math.max(0, (mListener.getCurrentPosition() - indexTime[0]) / 1000f);
        removeAt(list, t);
        if (!isDelete) {
            AnimationObject object = new AnimationObject(t);
            object.setRectPosition(keyframe != null && keyframe.getRectPosition() != null
                    ? keyframe.getRectPosition() : media.getShowRectF());
            list.add(object);
            sort(list);
        }
        media.setAnimationList_2(list);
    }

    /** The rect of a clip at a time (keyframes interpolated), null without keyframes. */
    public static RectF getRectAt(List<AnimationObject> list, float t) {
        if (list.isEmpty()) {
            return null;
        }
        AnimationObject prev = list.get(0);
        if (t <= prev.getAtTime()) {
            return new RectF(prev.getRectPosition());
        }
        for (AnimationObject next : list) {
            if (next.getAtTime() >= t) {
                float f = (t - prev.getAtTime()) / Math.max(1e-6f, next.getAtTime() - prev.getAtTime());
                RectF a = prev.getRectPosition(), b = next.getRectPosition();
                return new RectF(a.left + (b.left - a.left) * f, a.top + (b.top - a.top) * f,
                        a.right + (b.right - a.right) * f, a.bottom + (b.bottom - a.bottom) * f);
            }
            prev = next;
        }
        return new RectF(prev.getRectPosition());
    }

    /** Puts the drag frame of the clip where the clip is shown at this position (ms). */
    public void setMediaProgress(int position, MediaObject media, int[] indexTime, EditDragMediaView view) {
        RectF rect = getRectAt(mediaKeyframes(media), (position - indexTime[0]) / 1000f);
        if (rect != null && view != null) {
            view.setData(rect, media.getAngle());
        }
    }

    /** After a cut: the keyframes past the clip's new length are dropped (src's go to dst). */
    public void splitMedia(MediaObject src, MediaObject dst) {
        List<AnimationObject> list = mediaKeyframes(src);
        ArrayList<AnimationObject> keep = new ArrayList<>();
        for (AnimationObject object : list) {
            if (object.getAtTime() <= dst.getDuration() + SAME) {
                keep.add(object);
            }
        }
        dst.setAnimationList_2(keep);
    }

    /** Adds (or, when there is one at the play position, removes) a keyframe of a text. */
    public void addKeyframeWordExt(WordBaseExt info, boolean refresh) {
        CaptionExtObject caption = info.getCaption();
        List<AnimationObject> list = new ArrayList<>(caption.getKeyFrameAnimateList());
        float t = (mListener.getCurrentPosition() - info.getStart()) / 1000f;
        if (!removeAt(list, t)) {
            AnimationObject object = new AnimationObject(t);
            object.setRectPosition(caption.getShowRectF());
            list.add(object);
            sort(list);
        }
        caption.setKeyAnimate(list);
        if (refresh) {
            caption.refresh(false, false);
        }
    }

    /** Adds (or removes) an effect keyframe at the play position. */
    public void addKeyframeEffect(ExtEffectInfo info, boolean remove) {
        List<EffectKeyFrame> list = info.getKeyFrames();
        float t = (mListener.getCurrentPosition() - info.getStart()) / 1000f;
        for (int i = 0; i < list.size(); i++) {
            if (Math.abs(list.get(i).getAtTime() - t) < SAME) {
                list.remove(i);
                return;
            }
        }
        if (!remove) {
            EffectKeyFrame frame = new EffectKeyFrame();
            frame.setAtTime(t);
            list.add(frame);
            Collections.sort(list, (a, b) -> Float.compare(a.getAtTime(), b.getAtTime()));
        }
    }

    /** Adds (or removes) a keyframe at the play position to each filter of a filter group. */
    public void addKeyframeFilter(List<VisualFilterConfig> configs, boolean remove) {
        float t = mListener.getCurrentPosition() / 1000f;
        for (VisualFilterConfig config : configs) {
            List<VisualFilterConfigKeyFrame> list = config.getKeyFrames() == null
                    ? new ArrayList<>() : new ArrayList<>(config.getKeyFrames());
            boolean found = false;
            for (int i = 0; i < list.size(); i++) {
                if (Math.abs(list.get(i).getAtTime() - t) < SAME) {
                    list.remove(i);
                    found = true;
                    break;
                }
            }
            if (!found && !remove) {
                VisualFilterConfigKeyFrame frame = new VisualFilterConfigKeyFrame(config.getId());
                frame.setParam(config);
                frame.setAtTime(t);
                list.add(frame);
                Collections.sort(list, (a, b) -> Float.compare(a.getAtTime(), b.getAtTime()));
            }
            config.setKeyFrames(list);
        }
    }

    /** Adds (or removes) a volume keyframe of a sound at the play position. */
    public void addKeyframeMusic(SoundInfo info, boolean remove) {
        TreeSet<Integer> set = sSoundKeyframes.get(info.getId());
        if (set == null) {
            set = new TreeSet<>();
            sSoundKeyframes.put(info.getId(), set);
        }
        int at = mListener.getCurrentPosition();
        Integer near = null;
        for (Integer k : set) {
            if (Math.abs(k - at) < SAME * 1000) {
                near = k;
            }
        }
        if (near != null) {
            set.remove(near);
        } else if (!remove) {
            set.add(at);
        }
    }

    /** Sound keyframes (ms), in order. */
    public static List<Integer> getSoundKeyframes(SoundInfo info) {
        TreeSet<Integer> set = sSoundKeyframes.get(info.getId());
        return set == null ? new ArrayList<>() : new ArrayList<>(set);
    }

    // ------------------------------------------------ after a change of an item's time

    public static void freshMedia(MediaObject media) {
        List<AnimationObject> list = mediaKeyframes(media);
        ArrayList<AnimationObject> keep = new ArrayList<>();
        for (AnimationObject object : list) {
            if (object.getAtTime() >= 0 && object.getAtTime() <= media.getDuration() + SAME) {
                keep.add(object);
            }
        }
        if (keep.size() != list.size()) {
            media.setAnimationList_2(keep);
        }
    }

    /** A sticker's placement follows its rect; its keyframes end with it. */
    public static void freshSticker(StickerInfo info) {
        if (info.getEnd() <= info.getStart()) {
            info.clearAllKeyFrame();
        }
    }

    public static void freshSound(SoundInfo info) {
        TreeSet<Integer> set = sSoundKeyframes.get(info.getId());
        if (set != null) {
            set.removeIf(k -> k < info.getStart() || k > info.getEnd());
        }
    }

    public static void freshTextExt(WordInfoExt info) {
        freshCaption(info.getCaption(), (info.getEnd() - info.getStart()) / 1000f);
    }

    public static void freshTextTemplate(WordTemplateInfo info) {
        freshCaption(info.getCaption(), (info.getEnd() - info.getStart()) / 1000f);
    }

    private static void freshCaption(CaptionExtObject caption, float duration) {
        List<AnimationObject> keep = new ArrayList<>();
        for (AnimationObject object : caption.getKeyFrameAnimateList()) {
            if (object.getAtTime() >= 0 && object.getAtTime() <= duration + SAME) {
                keep.add(object);
            }
        }
        caption.setKeyAnimate(keep);
    }

    public static void freshFilter(FilterInfo info) {
        List<VisualFilterConfigKeyFrame> list = info.getKeyFrames();
        if (list != null) {
            float start = info.getStart() / 1000f, end = info.getEnd() / 1000f;
            list.removeIf(k -> k.getAtTime() < start - SAME || k.getAtTime() > end + SAME);
        }
    }

    /** A clip shown again: its keyframe rects come back (the first keyframe's rect is shown). */
    public static void visible(MediaObject media) {
        List<AnimationObject> list = mediaKeyframes(media);
        if (!list.isEmpty() && list.get(0).getRectPosition() != null) {
            media.setShowRectF(list.get(0).getRectPosition());
        }
    }
}
