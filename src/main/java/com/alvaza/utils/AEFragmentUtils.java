/*
 * Turns an AE composition stream into fragment info that lists its image layers with time
 * segments. It can also retime the composition so each replaceable text slot lasts until an end
 * time the caller gives. parseInternal first builds one focus time line per text layer. It then
 * shifts every later keyframe of all layers, including those inside pre-compositions, by each
 * slot's frame delta, sets the duration, and walks the layers to collect image segments and
 * bounds. The load overloads run parse on a thread pool and report through AEFragmentListener,
 * while the loadSync overloads run on the caller's thread and throw InvalidArgumentException.
 * Parsing changes the keyframes of the composition it has just parsed.
 */
package com.alvaza.utils;

import android.content.Context;
import android.graphics.RectF;

import layers.AELayer;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AECustomTextInfo;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.AETextFocusTimeLine;
import com.alvaza.models.internal.AEFragmentBuilder;
import com.alvaza.models.internal.AELayerInfo;

import compositions.AEImageAsset;
import compositions.AEParser;
import compositions.AEComposition;

import shapes.PathValue;
import shapes.PointSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import keyframes.Keyframe;

public class AEFragmentUtils {
    /**
     * keys is a raw List, but parseInternal reads each entry as an AECustomTextInfo, so any other
     * element type fails with ClassCastException when its slot is read.
     */
    public static AEFragmentInfo parse(InputStream inputStream, List keys, float duration) {
        return parseInternal(inputStream, keys, duration);
    }
    private static AEFragmentInfo parseInternal(InputStream inputStream, List<AECustomTextInfo> keys, float duration) {
        // getComposition may return null; then no builder is created and null is returned, which
        // loadSync turns into an exception and load reports as error -9.
        AEComposition composition = AEParser.parse(inputStream, null).getComposition();
        AEFragmentBuilder builder = null;
        if (composition != null) {
            builder = new AEFragmentBuilder(composition);
            List<AELayerInfo> layerInfos = new ArrayList<>();
            float maxEndTime = 0;
            if (keys != null && keys.size() > 0) {
                List<AETextFocusTimeLine> timeLines = buildTextTimeLines(composition);
                List<AELayer> layerCache = new ArrayList<>();
                // Only as many slots as both lists cover are retimed: with 3 keys and 2 text
                // layers, only the first 2 keys are used.
                int size = keys.size() < timeLines.size() ? keys.size() : timeLines.size();
                for (int i = 0; i < size; i++) {
                    // layerCache belongs to this parse and is cleared for every slot, so each slot
                    // starts with no layer marked as handled.
                    layerCache.clear();
                    AECustomTextInfo textInfo = keys.get(i);
                    AETextFocusTimeLine timeLine = timeLines.get(i);
                    // 计算时长差值
                    float change = composition.getFrameRate() * textInfo.getEndTime() - timeLine.getEndFrame() + 1;
                    // 开始修改
                    float start = timeLine.getStartFrame();
                    // change is the frame delta that makes this slot end at the caller's end time.
                    // At 30 fps with endTime 4 s and a slot ending at frame 90, change = 120 - 90
                    // + 1 = 31, and a negative value pulls later keys earlier. Every key boundary
                    // strictly after the slot's start frame moves by it.
                    for (AELayer layer : composition.getLayers()) {
                        shiftKeys(layer, start, change, layerCache);
                    }
                    // The time lines are moved the same way so that later slots are measured on
                    // the shifted timeline. This also moves the current slot's own end, for
                    // example from 90 to 121, while its start, which is not greater than start,
                    // stays put.
                    for (AETextFocusTimeLine timeLine1 : timeLines) {
                        if (timeLine1.getStartFrame() > start) {
                            timeLine1.setStartFrame(timeLine1.getStartFrame() + change);
                        }
                        if (timeLine1.getEndFrame() > start) {
                            timeLine1.setEndFrame(timeLine1.getEndFrame() + change);
                        }
                    }
                    // maxEndTime is in the unit of getEndTime and is later multiplied by the frame
                    // rate to set the duration when it exceeds the duration argument.
                    maxEndTime = Math.max(maxEndTime, textInfo.getEndTime());
                }
            }
            // offset is subtracted from every image layer's start, so layers are placed relative
            // to the composition's in point; it stays 0 when the in point is not positive.
            float offset = 0;
            if (composition.getInPoint() > 0) {
                offset = composition.getInPoint() / composition.getTimeScale();
            }
            // Duration in frames comes from the larger of the last slot end and the requested
            // duration: 30 fps and max(4, 3) gives 120. When both are 0, the parsed duration is
            // kept.
            float durationFrame = composition.getFrameRate() * Math.max(maxEndTime, duration);
            if (durationFrame > 0)
                composition.setDuration(durationFrame);
            // A relativeEndTime of 0 means end values are not capped anywhere in the recursion.
            for (AELayer layer : composition.getLayers()) {
                collectImageLayers(layer, -offset, 0, composition.getImageAssets(), layerInfos);
            }
            builder.setLayers(layerInfos, composition.getCanvasSize());
        }
        // builder is null only when the parser produced no composition.
        return builder;
    }

    /**
     * Receives the outcome of the asynchronous load overloads: onLoadComplete with the parsed
     * info, or onLoadFailed with code -9 and a message.
     */
    public interface AEFragmentListener {
        void onLoadComplete(AEFragmentInfo fragment);

        void onLoadFailed(int code, String msg);
    }

    public static void load(Context context, String path, AEFragmentListener listener) throws InvalidArgumentException {
        if (path.startsWith("asset")) {
            if (context == null) {
                throw new IllegalArgumentException("Asset resource need context.");
            } else {
                String fileName = path.replaceFirst("asset:///", "").replaceFirst("asset://", "");
                try {
                    load(context.getAssets().open(fileName), listener);
                } catch (IOException e) {
                    throw new InvalidArgumentException("AE fragment asset resource invalid.", e);
                }
            }
        } else {
            load(path, listener);
        }
    }

    /**
     * Uses no text slots and a duration of 0, so the parsed composition duration is kept.
     */
    public static AEFragmentInfo loadSync(String path) throws InvalidArgumentException {
        return loadSync(path, null, 0);
    }
    /**
     * Recursively records each image layer as an AELayerInfo keyed by refId, with one segment for
     * each distinct start/end pair. relativeStartTime adds up the start times of the enclosing
     * pre-compositions, and relativeEndTime, when positive, caps the end value.
     */
    private static void collectImageLayers(AELayer layer, float relativeStartTime, float relativeEndTime, Map<String, AEImageAsset> imageAssets, List<AELayerInfo> layerInfos) {
        if (layer.getType() == AELayer.LayerType.IMAGE) {
            // frameItme is the frame duration in seconds, so 40 ms gives 0.04.
            float frameItme = layer.getComposition().getFrameDurationMs() / 1000f;
            float start = layer.totalDurationText();
            float end = layer.addProgressText();
            if (relativeEndTime > 0) {
                end = Math.min(relativeEndTime, end);
            }
            // start is clamped to the range 0..1, while end is only capped at 1. With start 0.2,
            // end 0.9 and relativeStartTime 0.3, the segment runs from 0.5 to 1.
            start = Math.max(0, Math.min(1, start + relativeStartTime));
            end = Math.min(1, end + relativeStartTime);
            // check for exists
            for (AELayerInfo layerInfo : layerInfos) {
                // Layers sharing a refId share one AELayerInfo. A segment is added only when no
                // existing segment has exactly equal start and end, and the method then returns
                // without setting bounds again.
                if (layerInfo.getRefId().equals(layer.getRefId())) {
                    for (AEFragmentInfo.TimeLine segment :
                            layerInfo.getTimeLine()) {
                        // Every TimeLine entry is expected to be an AELayerInfo.Segment; any other
                        // type throws ClassCastException.
                        AELayerInfo.Segment segment1 = (AELayerInfo.Segment) segment;
                        if (segment1.getStart() == start && segment1.getEnd() == end)
                            return;
                    }
                    layerInfo.addSegment(new AELayerInfo.Segment(start, end, frameItme));
                    return;
                }
            }
            AELayerInfo layerInfo = new AELayerInfo(layer.getName(), layer.getRefId(), frameItme);
            layerInfo.addSegment(new AELayerInfo.Segment(start, end, frameItme));
            // Bounds come from the image asset with the same refId; without such an asset, the
            // bounds stay unset.
            AEImageAsset asset = imageAssets.get(layer.getRefId());
            if (asset != null) {
                layerInfo.setBounds(new RectF(0, 0, asset.getWidth(), asset.getHeight()));
            }
            layerInfos.add(layerInfo);
        } else if (layer.getType() == AELayer.LayerType.PRE_COMP) {
            // Inner layers are offset by this pre-composition's start time added to the offset
            // inherited from its parent.
            float compStart = relativeStartTime + layer.getStartTime();
            // The cap only tightens when one is already set. parseInternal passes 0, so it stays 0
            // through every level and nested layers keep their own ends.
            if (relativeEndTime > 0) {
                relativeEndTime = Math.min(layer.addProgressText(), relativeEndTime);
            }
            List<AELayer> innerLayers = layer.getComposition().getLayersByRefId(layer.getRefId());
            if (innerLayers != null) {
                for (AELayer inner : innerLayers) {
                    collectImageLayers(inner, compStart, relativeEndTime, imageAssets, layerInfos);
                }
            }
        }
    }

    /**
     * The file stream is closed in finally whether parsing succeeds or fails, and a failure to
     * close is only printed. An IOException from opening the file becomes InvalidArgumentException
     * carrying its message.
     */
    public static AEFragmentInfo loadSync(String path, List<AECustomTextInfo> keys, float duration)
            throws InvalidArgumentException {
        FileInputStream is = null;
        AEFragmentInfo fragmentInfo = null;
        try {
            is = new FileInputStream(path);
            fragmentInfo = loadSync(is, keys, duration);
        } catch (IOException e) {
            throw new InvalidArgumentException(e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fragmentInfo;
    }

    /**
     * The opened stream is handed to the asynchronous load, which closes it after parsing; a
     * FileNotFoundException from opening becomes InvalidArgumentException.
     */
    public static void load(String path, AEFragmentListener listener) throws InvalidArgumentException {
        try {
            load(new FileInputStream(path), listener);
        } catch (IOException e) {
            throw new InvalidArgumentException("AE fragment resource invalid.", e);
        }
    }

    /**
     * Parses on a ThreadPoolUtils worker in onBackground and reports in onEnd. The fields of the
     * anonymous runnable hold what onBackground sets for onEnd to read. The method returns before
     * parsing has finished.
     */
    public static void load(final InputStream inputStream, final AEFragmentListener listener)
            throws InvalidArgumentException {
        if (inputStream == null) {
            throw new InvalidArgumentException("null stream");
        }
        try {
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                AEFragmentInfo info;
                private int errorCode;
                private String errorMessage;

                @Override
                public void onBackground() {
                    try {
                        // Uses no text slots and a duration of 0. A null result and any exception
                        // both map to code -9 with the same message.
                        info = AEFragmentUtils.parse(inputStream, null, 0);
                        if (info == null) {
                            errorCode = -9;
                            errorMessage = "Invalid AE fragment.";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorCode = -9;
                        errorMessage = "Invalid AE fragment.";
                    } finally {
                        try {
                            // The stream is closed here on the worker, so the caller must not
                            // close or reuse it.
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onEnd() {
                    // With a null listener, the result is dropped.
                    if (listener != null) {
                        if (info != null) {
                            listener.onLoadComplete(info);
                        } else {
                            listener.onLoadFailed(errorCode, errorMessage);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown by executeEx itself are wrapped here; parse errors go to the
            // listener.
            throw new InvalidArgumentException("Invalid AE frament", e);
        }
    }

    public static AEFragmentInfo loadSync(final InputStream inputStream) throws InvalidArgumentException {
        return loadSync(inputStream, null, 0);
    }

    /**
     * Runs on the caller's thread and leaves closing the stream to the caller. Exceptions from
     * parsing are printed and rethrown as InvalidArgumentException without the original cause.
     */
    public static AEFragmentInfo loadSync(InputStream inputStream, List<AECustomTextInfo> customTextInfos, float duration) throws InvalidArgumentException {
        if (inputStream == null) {
            throw new InvalidArgumentException("null stream");
        }
        try {
            AEFragmentInfo info = parseInternal(inputStream, customTextInfos, duration);
            if (info == null) {
                throw new InvalidArgumentException("Invalid AE fragment.");
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidArgumentException("Invalid AE fragment.");
        }
    }

    /**
     * Builds one focus time line per distinct replaceable text layer, ordered by when each layer's
     * focus keyframe starts, where the focus keyframe is the last keyframe whose value is 1.
     */
    private static List<AETextFocusTimeLine> buildTextTimeLines(AEComposition composition) {
        List<AETextFocusTimeLine> timeLines = new ArrayList<>();
        List<AELayer> textLayers = new ArrayList<>();
        for (AELayer layer : composition.getLayers()) {
            textLayers.addAll(findTextLayers(layer));
        }
        // Removes later layers whose name repeats an earlier one, keeping the first occurrence, so
        // names A, B, A, C become A, B, C. j runs backwards so that a removal does not skip the
        // next entry.
        for (int i = 0; i < textLayers.size() - 1; i++) {
            for (int j = textLayers.size() - 1; j > i; j--) {
                if (textLayers.get(j).getName().equals(textLayers.get(i).getName())) {
                    textLayers.remove(j);
                }
            }
        }
        // The sort key is the start frame of the last keyframe with value 1, or 0 when there is
        // none. The difference is truncated to int, so keys less than one frame apart compare as
        // equal. Keyframe values must be Float or the cast throws.
        Collections.sort(textLayers, new Comparator<AELayer>() {
            @Override
            public int compare(AELayer o1, AELayer o2) {
                float bigTime1 = 0, bigTime2 = 0;
                for (Keyframe keyframe : o1.getKeyframes()) {
                    if ((Float) keyframe.value == 1) {
                        bigTime1 = keyframe.startFrame;
                    }
                }
                for (Keyframe keyframe : o2.getKeyframes()) {
                    if ((Float) keyframe.value == 1) {
                        bigTime2 = keyframe.startFrame;
                    }
                }
                return (int) (bigTime1 - bigTime2);
            }
        });
        // Each slot ends where the next layer's focus starts, and the last slot ends at the end
        // frame of its own focus keyframe. With foci starting at 10, 50 and 90 and the last one
        // ending at 120, the ends are 50, 90 and 120.
        for (int i = 0; i < textLayers.size(); i++) {
            AELayer layer = textLayers.get(i);
            // For every slot after the first, the start is the earliest animation end that follows
            // the focus start.
            float firstTime = findEarliestKeyTime(layer);
            float lastTime = 0;
            if (i == textLayers.size() - 1) {
                for (Keyframe keyframe : layer.getKeyframes()) {
                    if ((Float) keyframe.value == 1) {
                        lastTime = keyframe.endFrame;
                    }
                }
            } else {
                AELayer nextLayer = textLayers.get(i + 1);
                for (Keyframe keyframe : nextLayer.getKeyframes()) {
                    if ((Float) keyframe.value == 1) {
                        lastTime = keyframe.startFrame;
                    }
                }
            }
            // The first slot starts at its focus start frame instead; if it has no keyframe with
            // value 1, the findEarliestKeyTime value stays.
            if (i == 0) {
                for (Keyframe keyframe : layer.getKeyframes()) {
                    if ((Float) keyframe.value == 1) {
                        firstTime = keyframe.startFrame;
                    }
                }
            }
            timeLines.add(new AETextFocusTimeLine(firstTime, lastTime));
        }
        return timeLines;
    }
    /**
     * Matches image layers whose name contains ReplaceableText in any letter case, such as
     * title_replaceabletext_1, and searches inside pre-compositions. A pre-composition layer
     * itself is never matched.
     */
    private static List<AELayer> findTextLayers(AELayer layer) {
        List<AELayer> result = new ArrayList<>();
        if (layer.getType() == AELayer.LayerType.IMAGE && layer.getName().toLowerCase().contains("ReplaceableText".toLowerCase())) {
            result.add(layer);
        }
        if (layer.getType() == AELayer.LayerType.PRE_COMP) {
            List<AELayer> innerLayers = layer.getComposition().getLayersByRefId(layer.getRefId());
            if (innerLayers != null) {
                for (AELayer inner : innerLayers) {
                    result.addAll(findTextLayers(inner));
                }
            }
        }
        return result;
    }
    /**
     * Returns the smallest end frame across the position, scale, rotation, opacity and shape-point
     * keyframes that lies after the start of the last keyframe valued 1, or after 0 when there is
     * none. With that start at 50, position ends of 40, 60 and 75 and a scale end of 55, it
     * returns 55. When no end frame qualifies, Collections.min throws NoSuchElementException,
     * which load and loadSync turn into a failure.
     */
    private static float findEarliestKeyTime(AELayer layer) {
        List<Float> result = new ArrayList<>();
        float bigTime = 0;
        for (Keyframe keyframe : layer.getKeyframes()) {
            if ((Float) keyframe.value == 1) {
                bigTime = keyframe.startFrame;
            }
        }
        // Position and scale are read without null checks, so every text layer needs both;
        // rotation and opacity may be absent.
        List position = layer.getProperties().getPosition().getKeyframes();
        if (position != null && position.size() > 0) {
            for (Keyframe pointFKeyframe : (List<Keyframe>) position) {
                if (pointFKeyframe.endFrame > bigTime) {
                    result.add(pointFKeyframe.endFrame);
                }
            }
        }
        List scale = layer.getProperties().getScale().getKeyframes();
        if (scale != null && scale.size() > 0) {
            for (Keyframe scaleXYKeyframe : (List<Keyframe>) scale) {
                if (scaleXYKeyframe.endFrame > bigTime) {
                    result.add(scaleXYKeyframe.endFrame);
                }
            }
        }
        if (layer.getProperties().getRotation() != null) {
            List rotation = layer.getProperties().getRotation().getKeyframes();
            if (rotation != null && rotation.size() > 0) {
                for (Keyframe floatKeyframe : (List<Keyframe>) rotation) {
                    if (floatKeyframe.endFrame > bigTime) {
                        result.add(floatKeyframe.endFrame);
                    }
                }
            }
        }
        if (layer.getProperties() != null && layer.getProperties().getOpacity() != null) {
            List opacity = layer.getProperties().getOpacity().getKeyframes();
            if (opacity != null && opacity.size() > 0) {
                for (Keyframe integerKeyframe : (List<Keyframe>) opacity) {
                    if (integerKeyframe.endFrame > bigTime) {
                        result.add(integerKeyframe.endFrame);
                    }
                }
            }
        }
        PathValue pathValue = layer.getProperties().getShape();
        if (pathValue instanceof PointSource) {
            List points = ((PointSource) pathValue).getPoints();
            for (Keyframe point : (List<Keyframe>) points) {
                if (point.endFrame > bigTime) {
                    result.add(point.endFrame);
                }
            }
        }

        return Collections.min(result);
    }
    /**
     * Moves every keyframe boundary strictly after splitTime by change, in all animated tracks of
     * the layer and, for pre-compositions, in its inner layers. A boundary at or before splitTime
     * stays, so a key spanning it is stretched. With splitTime 30 and change 31, [20,40] becomes
     * [20,71], [35,50] becomes [66,81], and [10,30] is unchanged.
     */
    private static void shiftKeys(AELayer layer, float splitTime, float change, List<AELayer> layerCache) {

        // A layer whose name was already shifted in this slot is not shifted again. Instead it
        // takes the cached layer's shifted frame times by index, so same-named layers end up with
        // identical timing.
        for (AELayer cache : layerCache) {
            if (cache.getName().equals(layer.getName())) {
                copyKeys(layer, cache);
                return;
            }
        }
        // The layer is registered before its inner layers are visited, so an inner layer with the
        // same name copies from it.
        layerCache.add(layer);
        // 处理图层变化关键帧
        for (Keyframe keyframe : layer.getKeyframes()) {
            if (keyframe.startFrame > splitTime)
                keyframe.startFrame = keyframe.startFrame + change;
            if (keyframe.endFrame > splitTime)
                keyframe.endFrame = keyframe.endFrame + change;
        }
        // 处理位置关键帧
        List position = layer.getProperties().getPosition().getKeyframes();
        // Position and scale tracks must be non-null here, whereas rotation and opacity are
        // checked before use.
        for (Keyframe keyframe : (List<Keyframe>) position) {
            if (keyframe.startFrame > splitTime)
                keyframe.startFrame = keyframe.startFrame + change;
            if (keyframe.endFrame > splitTime)
                keyframe.endFrame = keyframe.endFrame + change;
        }
        // 处理缩放关键帧
        List scale = layer.getProperties().getScale().getKeyframes();
        for (Keyframe keyframe : (List<Keyframe>) scale) {
            if (keyframe.startFrame > splitTime)
                keyframe.startFrame = keyframe.startFrame + change;
            if (keyframe.endFrame > splitTime)
                keyframe.endFrame = keyframe.endFrame + change;
        }
        // 处理旋转关键帧
        if (layer.getProperties().getRotation() != null && layer.getProperties().getRotation().getKeyframes()!=null) {
            List rotation = layer.getProperties().getRotation().getKeyframes();
            for (Keyframe keyframe : (List<Keyframe>) rotation) {
                if (keyframe.startFrame > splitTime)
                    keyframe.startFrame = keyframe.startFrame + change;
                if (keyframe.endFrame > splitTime)
                    keyframe.endFrame = keyframe.endFrame + change;
            }
        }
        // 处理透明度关键帧
        if (layer.getProperties().getOpacity() != null && layer.getProperties().getOpacity().getKeyframes()!=null) {
            List opacity = layer.getProperties().getOpacity().getKeyframes();
            for (Keyframe keyframe : (List<Keyframe>) opacity) {
                if (keyframe.startFrame > splitTime)
                    keyframe.startFrame = keyframe.startFrame + change;
                if (keyframe.endFrame > splitTime)
                    keyframe.endFrame = keyframe.endFrame + change;
            }
        }
        // 处理形状的关键帧
        PathValue pathValue = layer.getProperties().getShape();
        if (pathValue instanceof PointSource) {
            List points = ((PointSource) pathValue).getPoints();
            for (Keyframe keyframe : (List<Keyframe>) points) {
                if (keyframe.startFrame > splitTime)
                    keyframe.startFrame = keyframe.startFrame + change;
                if (keyframe.endFrame > splitTime)
                    keyframe.endFrame = keyframe.endFrame + change;
            }
        }

        // Inner layers share layerCache. A pre-composition layer met again under the same name
        // therefore copies its inner layers' frames through copyKeys instead of shifting them
        // again.
        if (layer.getType() == AELayer.LayerType.PRE_COMP) {
            List<AELayer> innerLayers = layer.getComposition().getLayersByRefId(layer.getRefId());
            if (innerLayers != null) {
                for (AELayer inner : innerLayers) {
                    shiftKeys(inner, splitTime, change, layerCache);
                }
            }
        }
    }
    // Copies the frame times of targetLayer's keyframes onto sourceLayer's keyframes
    private static void copyKeys(AELayer sourceLayer, AELayer targetLayer) {
        // Each track is copied only up to the shorter keyframe list, so any extra keys on either
        // side keep their times.
        copyFrames(sourceLayer.getKeyframes(), targetLayer.getKeyframes());
        AELayer.Properties source = sourceLayer.getProperties();
        AELayer.Properties target = targetLayer.getProperties();
        copyFrames(source.getPosition().getKeyframes(), target.getPosition().getKeyframes());
        copyFrames(source.getScale().getKeyframes(), target.getScale().getKeyframes());
        // A layer may have no rotation or opacity track.
        copyFrames(source.getRotation() == null ? null : source.getRotation().getKeyframes(),
                target.getRotation() == null ? null : target.getRotation().getKeyframes());
        copyFrames(source.getOpacity() == null ? null : source.getOpacity().getKeyframes(),
                target.getOpacity() == null ? null : target.getOpacity().getKeyframes());
        PathValue sourceShape = source.getShape();
        PathValue targetShape = target.getShape();
        if (sourceShape instanceof PointSource && targetShape instanceof PointSource) {
            copyFrames(((PointSource) sourceShape).getPoints(), ((PointSource) targetShape).getPoints());
        }

        // Inner layers are paired by list position, up to the shorter list, not by name.
        if (sourceLayer.getType() == AELayer.LayerType.PRE_COMP) {
            List<AELayer> sourceInner = sourceLayer.getComposition().getLayersByRefId(sourceLayer.getRefId());
            List<AELayer> targetInner = targetLayer.getComposition().getLayersByRefId(targetLayer.getRefId());
            if (sourceInner != null && targetInner != null) {
                int count = Math.min(sourceInner.size(), targetInner.size());
                for (int i = 0; i < count; i++) {
                    copyKeys(sourceInner.get(i), targetInner.get(i));
                }
            }
        }
    }

    /** Pairs the keyframes by index up to the shorter list (none when either is missing). */
    private static void copyFrames(List source, List target) {
        if (source == null || target == null) {
            return;
        }
        int count = Math.min(source.size(), target.size());
        for (int i = 0; i < count; i++) {
            Keyframe sourceKeyframe = (Keyframe) source.get(i);
            Keyframe targetKeyframe = (Keyframe) target.get(i);
            // Only frame times are copied; the keyframe values stay as they are.
            sourceKeyframe.startFrame = targetKeyframe.startFrame;
            sourceKeyframe.endFrame = targetKeyframe.endFrame;
        }
    }
}
