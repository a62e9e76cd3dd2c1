/*
 * Maintains a filter's keyframe list when a keyframe is toggled at the current time.
 * applyItemFilter2KeyFrame finds a frame within 0.1 of currentTime, then replaces, adds or removes
 * a frame built by toKeyFrame from the filter's current settings. It sorts the list by time and,
 * through fixLastFilterKFrame, makes the final frame repeat the one before it. The resulting list
 * is written back to the filter on each call.
 */
package com.pelvovik.utils.helper.filter;

import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.VisualFilterConfigKeyFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 滤镜关键帧
 */
public class FilterHelper {
    private static final String TAG = "ToningKFHelper";

    /**
     * add true stores the current settings at currentTime, and add false removes the frame there.
     * With no existing frames, add true changes nothing, while add false creates frames at 0,
     * currentTime and maxDuration, e.g. 0, 2 and 10 for currentTime 2 and duration 10.
     */
    public static void applyItemFilter2KeyFrame(VisualFilterConfig visualFilterAttr, boolean add, float currentTime, float maxDuration) {

        List<VisualFilterConfigKeyFrame> list = visualFilterAttr.getKeyFrames();
        if (list != null && list.size() > 0) {
            VisualFilterConfigKeyFrame temp = null;
            int index = 0;
            Iterator<VisualFilterConfigKeyFrame> iterator = list.iterator();
            while (iterator.hasNext()) {
                VisualFilterConfigKeyFrame rd = iterator.next();
                // The first frame within 0.1 counts as the match. index stops at its position
                // because the increment is skipped on break.
                if (Math.abs(rd.getAtTime() - currentTime) < 0.1f) {
                    temp = rd;
                    break;
                }
                index++;
            }
            boolean isRemainKeyframe = add;
            //当前的时间关键帧的状态
            if (isRemainKeyframe) {
                // A matched frame is swapped for a fresh snapshot at the same slot instead of
                // being edited, so it carries the filter's present settings.
                if (temp != null) {
                    //重新设置了滤镜类型数据
                    temp = toKeyFrame(visualFilterAttr);
                    temp.setAtTime(currentTime);
                    list.set(index, temp);
                } else {
                    temp = toKeyFrame(visualFilterAttr);
                    temp.setAtTime(currentTime);
                    list.add(temp);
                }
            } else {
                //取消当前的关键帧数据
                if (temp != null) {
                    list.remove(temp);
                    // When removal leaves two frames, the list is emptied entirely and the filter
                    // ends with no keyframes.
                    if (list.size() == 2) {
                        list.clear();
                    }
                } else {
                    // With no frame near currentTime, the remove branch still adds one there.
                    temp = toKeyFrame(visualFilterAttr);
                    temp.setAtTime(currentTime);
                    list.add(temp);
                }
            }
            // This runs after sorting, so "last" means the frame with the latest time.
            sortList(list);
            fixLastFilterKFrame(currentTime, maxDuration, list);

        } else if (!add) {
            //之前没有关键帧
            if (list == null)
                list = new ArrayList<>();
            VisualFilterConfigKeyFrame temp = toKeyFrame(visualFilterAttr);
            temp.setAtTime(currentTime);
            list.add(temp);
            // Frames at 0 and maxDuration are added only when the new frame is the list's sole
            // entry.
            if (list.size() == 1) {
                temp = toKeyFrame(visualFilterAttr);
                temp.setAtTime(0);
                list.add(temp);
                temp = toKeyFrame(visualFilterAttr);
                temp.setAtTime(maxDuration);
                list.add(temp);
            }
        }
        sortList(list);
        visualFilterAttr.setKeyFrames(list);
    }

    /**
     * Does nothing when currentTime is at or past maxDuration or when fewer than two frames exist.
     * Otherwise the last frame becomes a copy of the second-to-last, kept at the last frame's
     * time: with frames at 0, 2 and 10, the frame at 10 takes the values of the frame at 2.
     */
    public static void fixLastFilterKFrame(float currentTime, float maxDuration, List<VisualFilterConfigKeyFrame> list) {
        ///修复动画的最后的帧逻辑
        if (list == null) {
            return;
        }
        if (currentTime >= maxDuration) {
            return;
        } else if (list.size() < 2) {
            return;
        }


        int lastIndex = list.size() - 1;
        VisualFilterConfigKeyFrame lastItem = list.get(lastIndex);
        //取倒数第二帧进行拷贝
        VisualFilterConfigKeyFrame copy = list.get(lastIndex - 1).copy();
        copy.setAtTime(lastItem.getAtTime());
        list.set(lastIndex, copy);
    }

    /**
     * 排序
     */
    public static void sortList(List<VisualFilterConfigKeyFrame> keyFrames) {
        if (null != keyFrames && keyFrames.size() > 1) {
            // Times compare in milliseconds truncated to int, so frames under 1 ms apart, e.g.
            // 1.0005 and 1.0, count as equal. Null entries compare equal to anything.
            Collections.sort(keyFrames, (o1, o2) -> {
                if (o1 != null && o2 != null)
                    return (int) (o1.getAtTime() * 1000 - o2.getAtTime() * 1000);
                else
                    return 0;
            });
        }
    }


    /**
     * Builds a new frame from the filter id and its parameters. HSL filters also copy left, top
     * and right of their seven color bands, and highlight/shadow filters copy their modes and
     * values.
     */
    public static VisualFilterConfigKeyFrame toKeyFrame(VisualFilterConfig filterConfig) {
        VisualFilterConfigKeyFrame rd = new VisualFilterConfigKeyFrame(filterConfig.getId());
        rd.setParam(filterConfig);
        if (filterConfig instanceof VisualFilterConfig.Hsl) {
            VisualFilterConfig.Hsl hsl = (VisualFilterConfig.Hsl) filterConfig;
            rd.setHslRed(hsl.getRed().left, hsl.getRed().top, hsl.getRed().right);
            rd.setHslOrange(hsl.getOrange().left, hsl.getOrange().top, hsl.getOrange().right);
            rd.setHslYellow(hsl.getYellow().left, hsl.getYellow().top, hsl.getYellow().right);
            rd.setHslGreen(hsl.getGreen().left, hsl.getGreen().top, hsl.getGreen().right);
            rd.setHslBlue(hsl.getBlue().left, hsl.getBlue().top, hsl.getBlue().right);
            rd.setHslPurple(hsl.getPurple().left, hsl.getPurple().top, hsl.getPurple().right);
            rd.setHslMagenta(hsl.getMagenta().left, hsl.getMagenta().top, hsl.getMagenta().right);
        }

        if (filterConfig instanceof VisualFilterConfig.HighLightShadow) {
            VisualFilterConfig.HighLightShadow highLightShadow = (VisualFilterConfig.HighLightShadow) filterConfig;
            rd.setLightMode(highLightShadow.getLightMode());
            rd.setLightValue(highLightShadow.getLightValue());
            rd.setShadowMode(highLightShadow.getShadowMode());
            rd.setShadowValue(highLightShadow.getShadowValue());

        }

        return rd;
    }

    public static boolean isFilter(int id) {
        // True only for these three ids.
        if (id == 65538 || id == 65537 || id == 65554) {
            return true;
        }
        return false;
    }
}
