/*
 * Wraps one engine caption together with the app-side state of a subtitle: its range in ms, its
 * style choices and its animations. setTimeline keeps the ms fields and the caption's own timeline
 * in step, so the range should only be changed through it. The caption is made once and never
 * replaced, and setVirtualVideo must come before registeredCaption for the caption to reach a
 * video. copy builds a fresh caption from each label's text, font size, colour and font file, plus
 * the index, timeline, rectangles and rotation, and shares the rest of the state as described
 * there.
 */
package com.dalrivio.publik.model;

import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.dalrivio.publik.model.flower.Flower;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One subtitle: the engine caption that shows it (one text block), its range (ms) and the
 * styles chosen for it (preset, karaoke colour, bubble, fancy text, in/out/loop animations).
 */
public class WordInfoExt implements ITimeLine, Comparable<WordInfoExt> {

    /** The bubble in use holds one line only. */
    public boolean onlyone;

    private int id;
    private final CaptionExtObject caption;
    private int start;
    private int end;
    private int styleId;
    private int kokColor;
    private StyleInfo bubble;
    private Flower flower;
    private AnimInfo animIn;
    private AnimInfo animOut;
    private AnimInfo animGroup;
    private VirtualVideo virtualVideo;
    /** Made by speech recognition. */
    private boolean tencentAI;

    /**
     * The public constructor gives the caption a single empty label, selected as index 0, so
     * setText and getCaptionItem have an item to work on from the start.
     */
    public WordInfoExt() {
        this(new CaptionExtObject());
        caption.addLabel(new CaptionItem());
        caption.setIndex(0);
    }

    /**
     * Used by copy to wrap a caption it has already filled; no label is added here.
     */
    private WordInfoExt(CaptionExtObject caption) {
        this.caption = caption;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CaptionExtObject getCaption() {
        return caption;
    }

    public CaptionItem getCaptionItem() {
        return caption.getCaptionItem();
    }

    public String getText() {
        return caption.getText();
    }

    public void setText(String text) {
        CaptionItem item = caption.getCaptionItem();
        // When the caption has no current item, the text is silently not set.
        if (item != null) {
            item.setTextContent(text);
        }
    }

    /**
     * A new subtitle showing the hint text.
     */
    public void initDefault(String hint) {
        setText(hint);
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    /**
     * getStart, getEnd and compareTo read the ms fields, while the engine reads the caption's
     * timeline, which gets the same range through Utils.ms2s. Setting only one of them would leave
     * sorting and the shown range out of step.
     */
    public void setTimeline(int start, int end) {
        this.start = start;
        this.end = end;
        caption.setTimeline(Utils.ms2s(start), Utils.ms2s(end));
    }

    public RectF getShowRectF() {
        // Returns a new RectF, so a caller can change it without moving the caption.
        return new RectF(caption.getShowRectF());
    }

    /**
     * Moves the subtitle to the rectangle and redraws it.
     */
    public void refreshShow(RectF rect) {
        // The original rectangle is passed back unchanged and only the shown rectangle is replaced
        // by rect, the same pairing copy uses.
        caption.setOriginalRectF(caption.getOriginalRectF(), rect);
        caption.refresh(false, false);
    }

    public void setAngle(float angle) {
        caption.setRotateCaption(angle);
    }

    public void setVirtualVideo(VirtualVideo video, VirtualVideoView view) {
        virtualVideo = video;
        caption.setVirtualVideo(video, view);
    }

    /**
     * Adds the caption to the video it was given.
     */
    public void registeredCaption() {
        // Does nothing until setVirtualVideo has stored a video.
        if (virtualVideo != null) {
            virtualVideo.addSubTemplate(caption);
        }
    }

    /**
     * Applies changed text and styles; sizeChanged also re-measures the text.
     */
    public void refresh(boolean sizeChanged) {
        caption.refresh(true, sizeChanged);
    }

    /**
     * Re-measures the text.
     */
    public void refreshMeasuring() {
        caption.refresh(false, true);
    }

    /**
     * Puts the caption above the others of the video.
     */
    public void applyZOrderOnTop(VirtualVideo video) {
        // Uses the video passed in rather than the one stored by setVirtualVideo.
        if (video != null) {
            video.addSubTemplate(caption);
        }
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setKokColor(int kokColor) {
        this.kokColor = kokColor;
    }

    /**
     * Sets the bubble; refreshed at once when apply is set.
     */
    public void setBubble(StyleInfo bubble, boolean apply) {
        this.bubble = bubble;
        // onlyone follows the bubble, so a null bubble or one without onlyone clears it.
        onlyone = bubble != null && bubble.onlyone;
        if (apply) {
            // Refreshed with sizeChanged true, so the text is re-measured against the new bubble.
            refresh(true);
        }
    }

    public Flower getFlower() {
        return flower;
    }

    public void setFlower(Flower flower) {
        this.flower = flower;
    }

    public void setAnim(AnimInfo in, AnimInfo out, AnimInfo group) {
        animIn = in;
        animOut = out;
        animGroup = group;
    }

    public AnimInfo getAnimIn() {
        return animIn;
    }

    public AnimInfo getAnimOut() {
        return animOut;
    }

    public AnimInfo getAnimGroup() {
        return animGroup;
    }

    /**
     * The animations set (in, out, loop; unset ones left out).
     */
    public List<AnimInfo> getAnimList() {
        // The order is always in, out, loop; the list is empty when none is set.
        List<AnimInfo> list = new ArrayList<>();
        if (animIn != null) {
            list.add(animIn);
        }
        if (animOut != null) {
            list.add(animOut);
        }
        if (animGroup != null) {
            list.add(animGroup);
        }
        return list;
    }

    public WordInfoExt copy() {
        // Each label is rebuilt from its text, font size, colour and font file only.
        CaptionExtObject copy = new CaptionExtObject();
        for (CaptionItem item : caption.getCaptionAll()) {
            CaptionItem c = new CaptionItem(item.getTextContent());
            c.setFontSize(item.getFontSize());
            c.setTextColor(item.getTextColor());
            c.setFontFile(item.getFontFile());
            copy.addLabel(c);
        }
        // The selected index, timeline, original and shown rectangles, and rotation are taken from
        // the current caption, so the copy shows in the same place and range.
        copy.setIndex(caption.getIndex());
        copy.setTimeline(caption.getStartTimeline(), caption.getEndTimeline());
        copy.setOriginalRectF(caption.getOriginalRectF(), caption.getShowRectF());
        copy.setRotateCaption(caption.getRotateCaption());
        WordInfoExt ext = new WordInfoExt(copy);
        ext.id = id;
        ext.start = start;
        ext.end = end;
        ext.styleId = styleId;
        ext.kokColor = kokColor;
        // The bubble and flower objects are shared with the original, while each animation is
        // copied, so changing an animation of the copy leaves the original's alone.
        ext.bubble = bubble;
        ext.flower = flower;
        ext.animIn = animIn == null ? null : animIn.copy();
        ext.animOut = animOut == null ? null : animOut.copy();
        ext.animGroup = animGroup == null ? null : animGroup.copy();
        // The copy refers to the same video, but its caption is not added to it until
        // registeredCaption is called on the copy.
        ext.virtualVideo = virtualVideo;
        ext.onlyone = onlyone;
        ext.tencentAI = tencentAI;
        return ext;
    }

    public boolean isTencentAI() {
        return tencentAI;
    }

    public void setTencentAI(boolean tencentAI) {
        this.tencentAI = tencentAI;
    }

    /** By start time. */
    @Override
    public int compareTo(WordInfoExt other) {
        // Orders by start ms only, so subtitles with equal starts compare as equal whatever their
        // ends.
        return Integer.compare(start, other.start);
    }
}
