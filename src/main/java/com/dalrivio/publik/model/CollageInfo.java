package com.dalrivio.publik.model;

import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture-in-picture item: the media on the timeline, an optional cut-out (matting) media and
 * the line that shows it on the timeline. Its id is the media's id.
 */
public class CollageInfo {

    private MediaObject media;
    private MediaObject cutout;
    private SubInfo subInfo;
    /** How much the media was scaled on the preview (DragMediaView.getDisf). */
    private float disf = 1f;

    public CollageInfo(MediaObject media, MediaObject cutout) {
        this(media, cutout, null);
    }

    public CollageInfo(MediaObject media, MediaObject cutout, SubInfo subInfo) {
        this.media = media;
        this.cutout = cutout;
        this.subInfo = subInfo;
    }

    public int getId() {
        return media == null ? 0 : media.getId();
    }

    public MediaObject getMediaObject() {
        return media;
    }

    public void setMedia(MediaObject media, MediaObject cutout) {
        this.media = media;
        this.cutout = cutout;
    }

    public void removeCutout() {
        cutout = null;
    }

    public float getDisf() {
        return disf;
    }

    public void setDisf(float disf) {
        this.disf = disf;
    }

    public SubInfo getSubInfo() {
        return subInfo;
    }

    public void setSubInfo(SubInfo subInfo) {
        this.subInfo = subInfo;
    }

    /**
     * Start on the timeline (ms).
     */
    public int getStart() {
        return Utils.s2ms(media.getTimelineFrom());
    }

    /**
     * End on the timeline (ms).
     */
    public int getEnd() {
        return Utils.s2ms(media.getTimelineTo());
    }

    /**
     * Places the media on the timeline from start to end (seconds).
     */
    public void fixMediaLine(float start, float end) {
        media.setTimelineRange(start, end);
    }

    /**
     * After a speed change, the end follows the media's new duration.
     */
    public void updateSpeed() {
        float start = media.getTimelineFrom();
        media.setTimelineRange(start, start + media.getDuration());
    }

    /**
     * Applies the filter to the media (and its cut-out).
     */
    public void changeFilter(VisualFilterConfig config) {
        List<VisualFilterConfig> list = new ArrayList<>();
        if (config != null) {
            list.add(config);
        }
        try {
            media.changeFilterList(list);
            if (cutout != null) {
                cutout.changeFilterList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
