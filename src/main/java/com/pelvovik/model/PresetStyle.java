/*
 * Holds the values of one text style as plain mutable fields, each read and written through a
 * matching getter and setter with no checks or conversion. The five-argument constructor fills id,
 * icon, text colour, stroke colour and stroke value; every other field keeps its Java default (0
 * or false), except opacity, which starts at 1.
 */
package com.pelvovik.model;

/**
 * A preset text style (colours, stroke, shadow, opacity, bold, italic) for captions and key words; icon is its thumbnail drawable.
 */
public class PresetStyle {
    private int id;
    private int icon;
    private int textColor;
    private int strokeColor;
    private float strokeValue;
    private int shadowColor;
    private float shadowValue;
    private int bgColor;
    /**
     * Starts at 1, so a preset built by either constructor is fully opaque unless setAlpha lowers
     * it.
     */
    private float alpha = 1f;
    private boolean bold;
    private boolean italic;
    /** Colour of the label (text background), 0 = none. */
    private int label;

    /**
     * Leaves every field at its default, so the caller sets what the preset needs; id stays 0
     * until setId is called.
     */
    public PresetStyle() {
    }

    /** A preset of text colour and stroke. */
    public PresetStyle(int icon, int textColor, int strokeColor, float strokeValue, int id) {
        // Shadow, background, bold, italic and label are not taken here and stay at 0 or false,
        // and alpha stays 1.
        this.icon = icon;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeValue = strokeValue;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeValue() {
        return strokeValue;
    }

    public void setStrokeValue(float strokeValue) {
        this.strokeValue = strokeValue;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowValue() {
        return shadowValue;
    }

    public void setShadowValue(float shadowValue) {
        this.shadowValue = shadowValue;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * No clamping is done: whatever value is passed is stored and returned as is by getAlpha.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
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

    public int getLabel() {
        return label;
    }

    /**
     * 0 means no label, following the field's rule; any other value is kept as the label colour.
     */
    public void setLabel(int label) {
        this.label = label;
    }
}
