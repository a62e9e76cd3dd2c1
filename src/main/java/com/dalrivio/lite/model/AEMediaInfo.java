/*
 * Holds one replaceable layer of an AE template. The layer is an image or video slot, with its
 * media, start time and duration and a thumbnail, or a text slot, with its text, font path,
 * TtfInfo and text-layer info. The kind is fixed at construction. Every other field is set and
 * read through its own setter and getter, and width and height are set together through setSize.
 */
package com.dalrivio.lite.model;

import com.alvaza.models.MediaObject;
import com.dalrivio.publik.model.TtfInfo;
import com.dalrivio.publik.model.particle.AETextLayerInfo;

/**
 * One replaceable layer of an AE template in the preview menu: a picture or video slot with its
 * media and place on the timeline (s), or a text slot with its text, font and size.
 */
public class AEMediaInfo {

    /**
     * Decides which of the fields are relevant: the media fields for IMAGE and VIDEO, the text
     * fields for TEXT.
     */
    public enum MediaType {
        IMAGE, VIDEO, TEXT
    }

    /**
     * Final, so an item cannot change kind; a new instance is needed instead.
     */
    private final MediaType mediaType;
    private MediaObject mediaObject;
    /**
     * Start time and duration on the template timeline, in seconds.
     */
    private float startTime;
    private float duration;
    private String thumbPath;
    private String text;
    private String fontPath;
    /**
     * Starts as an empty TtfInfo rather than null, so getFont returns an object until setFont
     * replaces it.
     */
    private TtfInfo font = new TtfInfo();
    private AETextLayerInfo textLayerInfo;
    /**
     * Both stay 0 until setSize is called.
     */
    private int width, height;

    public AEMediaInfo(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public TtfInfo getFont() {
        return font;
    }

    public void setFont(TtfInfo font) {
        this.font = font;
    }

    public AETextLayerInfo getTextLayerInfo() {
        return textLayerInfo;
    }

    public void setTextLayerInfo(AETextLayerInfo textLayerInfo) {
        this.textLayerInfo = textLayerInfo;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
