/*
 * Describes one text style template (colors, border, font, size, bold and italic flags, shadow,
 * image addresses) that Gson maps from JSON by field name. Every field carries @Expose. typeface
 * and viewType turn off both directions, so under a Gson built with
 * excludeFieldsWithoutExposeAnnotation they are never read from or written to JSON. Those two hold
 * runtime-only state that code assigns through their setters. All accessors read or write fields
 * directly with no checks.
 */
package com.ixmevik.bossip.ui.model;

import android.graphics.Typeface;

import com.google.gson.annotations.Expose;

public class TextTemplateBean {

    /**
     * backgroundImage : 背景图
     * borderColor : 边框颜色
     * borderWidth : 边框宽度
     * fontColor : 字体颜色
     * fontFamily : 字体样式
     * fontFamilyTitle : 字体名字
     * fontSize : 字体大小
     * isBold : 是否加粗
     * isItalic : 是否斜体
     * thumbnailImage : 展示图片地址
     */

    @Expose
    private String backgroundImage;
    @Expose
    private String borderColor;
    /**
     * borderWidth and fontSize are ints, so a key missing from the JSON leaves 0.
     */
    @Expose
    private int borderWidth;
    @Expose
    private String fontColor;
    @Expose
    private String fontFamily;
    @Expose
    private String fontFamilyTitle;
    @Expose
    private int fontSize;
    @Expose
    private int id;
    /**
     * Gson maps by field name, so the JSON key is isBold even though the accessors are isBold()
     * and setBold(). The same holds for isItalic, and renaming either field changes its key.
     */
    @Expose
    private boolean isBold;
    @Expose
    private boolean isItalic;
    @Expose
    private int position;
    /**
     * Declared as Object, so Gson fills it with whatever shape the JSON holds: a map for an
     * object, a Double for a number, or a String. Callers must check the runtime type before using
     * it.
     */
    @Expose
    private Object textShadow;
    @Expose
    private String thumbnailImage;
    /**
     * Excluded from JSON, so it stays null until setTypeface is called.
     */
    @Expose(serialize = false, deserialize = false)
    private Typeface typeface;
    /**
     * Also excluded from JSON, so it defaults to 0 until setViewType is called.
     */
    @Expose(serialize = false, deserialize = false)
    private int viewType;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontFamilyTitle() {
        return fontFamilyTitle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public Object getTextShadow() {
        return textShadow;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontFamilyTitle(String fontFamilyTitle) {
        this.fontFamilyTitle = fontFamilyTitle;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTextShadow(Object textShadow) {
        this.textShadow = textShadow;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
