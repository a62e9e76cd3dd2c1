package com.dalrivio.publik.fragment.subtitle.bean;

/**
 * A subtitle style preset: its icon, text colour, and either an outline (colour and width) or a
 * background colour. Presets have no shadow, full alpha and plain (not bold, not italic) text.
 */
public class PresetStyle {
    private final int icon;
    private final int textColor;
    private final int strokeColor;
    private final float strokeWidth;
    private final int bgColor;
    private final int id;

    /** An outlined preset. */
    public PresetStyle(int icon, int textColor, int strokeColor, float strokeWidth, int id) {
        this.icon = icon;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.bgColor = 0;
        this.id = id;
    }

    /** A preset on a coloured background. */
    public PresetStyle(int icon, int textColor, int bgColor, int id) {
        this.icon = icon;
        this.textColor = textColor;
        this.strokeColor = 0;
        this.strokeWidth = 0;
        this.bgColor = bgColor;
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getShadowColor() {
        return 0;
    }

    public float getShadowWidth() {
        return 0;
    }

    public float getShadowDistance() {
        return 0;
    }

    public float getAlpha() {
        return 1f;
    }

    public boolean isBold() {
        return false;
    }

    public boolean isItalic() {
        return false;
    }
}
