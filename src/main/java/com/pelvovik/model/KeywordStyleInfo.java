/*
 * Plain holder, filled through setters, for one key-word style: identity and package fields, text
 * size and scale, text look, and an optional sound. Colours are kept as strings and sizes as
 * numbers exactly as set, and nothing here parses or checks them. The unpacked folder sits in a
 * separate public field, mLocalPath, reached both directly and through getLocalPath and
 * setLocalPath.
 */
package com.pelvovik.model;

/**
 * How key words of captions are stressed in a one-key pack template: kind (type), text look, scale (sx, sy), the effect package (unpacked folder) and an optional sound (music duration ms).
 */
public class KeywordStyleInfo {
    private String id;
    private String category;
    private String name;
    private String file;
    private String cover;
    private int textSize;
    /**
     * sx and sy default to 0 like any double field, so an unset scale reads as 0 rather than 1.
     */
    private double sx;
    private double sy;
    /**
     * The stressing kind is a plain int starting at 0, and no codes are checked here.
     */
    private int type;
    private boolean bold;
    private boolean italic;
    private String color;
    private int stroke;
    private String strokeColor;
    /**
     * alpha and shadowValue are doubles that also start at 0 until set.
     */
    private double alpha;
    private String shadowColor;
    private double shadowValue;
    /**
     * localMusicPath stays null and musicDuration 0 until their setters run.
     */
    private String localMusicPath;
    private int musicDuration;

    /**
     * No-argument constructor: every string starts null, every number 0 and both flags false.
     */
    public KeywordStyleInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public double getSx() {
        return sx;
    }

    public void setSx(double sx) {
        this.sx = sx;
    }

    public double getSy() {
        return sy;
    }

    public void setSy(double sy) {
        this.sy = sy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getStroke() {
        return stroke;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public double getShadowValue() {
        return shadowValue;
    }

    public void setShadowValue(double shadowValue) {
        this.shadowValue = shadowValue;
    }

    public String getLocalMusicPath() {
        return localMusicPath;
    }

    public void setLocalMusicPath(String localMusicPath) {
        this.localMusicPath = localMusicPath;
    }

    public int getMusicDuration() {
        return musicDuration;
    }

    public void setMusicDuration(int musicDuration) {
        this.musicDuration = musicDuration;
    }

    /** The unpacked folder of the key-word effect. */
    public String mLocalPath;

    /**
     * getLocalPath and setLocalPath read and write the public mLocalPath field, so a direct write
     * to that field and a setter call have the same effect.
     */
    public String getLocalPath() {
        return mLocalPath;
    }

    /**
     * Stores the path as given, null included, with no copy or check.
     */
    public void setLocalPath(String localPath) {
        this.mLocalPath = localPath;
    }
}
