/*
 * Describes one caption style: font names for Windows and Linux, a font size and id, primary and
 * outline colours with highlighted variants, an image, a storage URL and a position. Fields with
 * plain @Expose are read and written by a Gson instance that requires the annotation, while
 * viewType and typeface are kept only in memory. Nothing here creates the Typeface, so it stays
 * null until setTypeface is called.
 */
package com.ixmevik.bossip.ui.model;

import android.graphics.Typeface;

import com.google.gson.annotations.Expose;

public class CaptionsBean {

    @Expose
    private int id;
    @Expose
    private String fontNameWindows;
    @Expose
    private String fontNameLinux;
    /**
     * fontSize is a whole number with no range check, so any int passed to the setter is stored as
     * given.
     */
    @Expose
    private int fontSize;
    /**
     * The colours are kept as raw strings and are not parsed or validated here, so a bad format
     * shows up only where a colour is parsed.
     */
    @Expose
    private String primaryColour;
    @Expose
    private String hlPrimaryColour;
    @Expose
    private String outlineColour;
    @Expose
    private String hlOutlineColour;
    @Expose
    private String image;
    @Expose
    private String ossUrl;
    @Expose
    private int position;
    @Expose
    private int fontId;
    @Expose(serialize = false,deserialize = false)
    private int viewType;
    /**
     * A Typeface is a runtime font handle, so it is kept out of JSON both ways and must be set
     * again after each deserialization.
     */
    @Expose(serialize = false,deserialize = false)
    private Typeface typeface;


    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getId() {
        return id;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFontNameWindows() {
        return fontNameWindows;
    }

    public void setFontNameWindows(String fontNameWindows) {
        this.fontNameWindows = fontNameWindows;
    }

    public String getFontNameLinux() {
        return fontNameLinux;
    }

    public void setFontNameLinux(String fontNameLinux) {
        this.fontNameLinux = fontNameLinux;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getPrimaryColour() {
        return primaryColour;
    }

    public void setPrimaryColour(String primaryColour) {
        this.primaryColour = primaryColour;
    }

    public String getHlPrimaryColour() {
        return hlPrimaryColour;
    }

    public void setHlPrimaryColour(String hlPrimaryColour) {
        this.hlPrimaryColour = hlPrimaryColour;
    }

    public String getOutlineColour() {
        return outlineColour;
    }

    public void setOutlineColour(String outlineColour) {
        this.outlineColour = outlineColour;
    }

    public String getHlOutlineColour() {
        return hlOutlineColour;
    }

    public void setHlOutlineColour(String hlOutlineColour) {
        this.hlOutlineColour = hlOutlineColour;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }
}
