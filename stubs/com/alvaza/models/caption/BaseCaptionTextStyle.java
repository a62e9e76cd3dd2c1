// Stands in for the video engine (renderer): text style shared by a whole caption and by a styled character range.
package com.alvaza.models.caption;

public class BaseCaptionTextStyle {
    protected int textColor = 0xFFFFFFFF, outlineColor, shadowColor;
    protected float alpha = 1f, fontSize, outlineWidth, outLineAlpha = 1f, shadowAlpha = 1f, shadowRadius,
            shadowDistance, shadowAngle;
    protected boolean bold, italic, underline, outline, shadow;
    protected String fontFile;
    protected Object effectConfig;
    private int effectVersion;

    protected void copyStyle(BaseCaptionTextStyle s) {
        textColor = s.textColor;
        outlineColor = s.outlineColor;
        shadowColor = s.shadowColor;
        alpha = s.alpha;
        fontSize = s.fontSize;
        outlineWidth = s.outlineWidth;
        outLineAlpha = s.outLineAlpha;
        shadowAlpha = s.shadowAlpha;
        shadowRadius = s.shadowRadius;
        shadowDistance = s.shadowDistance;
        shadowAngle = s.shadowAngle;
        bold = s.bold;
        italic = s.italic;
        underline = s.underline;
        outline = s.outline;
        shadow = s.shadow;
        fontFile = s.fontFile;
        effectConfig = s.effectConfig;
    }

    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public float getFontSize() { return fontSize; }
    public void setFontSize(float size) { fontSize = size; }
    public String getFontFile() { return fontFile; }
    public void setFontFile(String path) { fontFile = path; }
    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean isItalic() { return italic; }
    public void setItalic(boolean italic) { this.italic = italic; }
    public boolean isUnderline() { return underline; }
    public void setUnderline(boolean underline) { this.underline = underline; }
    public boolean isOutline() { return outline; }
    public void setOutline(boolean outline) { this.outline = outline; }
    public int getOutlineColor() { return outlineColor; }
    public void setOutlineColor(int color) { outlineColor = color; }
    public float getOutlineWidth() { return outlineWidth; }
    public void setOutlineWidth(float width) { outlineWidth = width; }
    public float getOutLineAlpha() { return outLineAlpha; }
    public void setOutLineAlpha(float alpha) { outLineAlpha = alpha; }
    public boolean isShadow() { return shadow; }
    public void setShadow(boolean shadow) { this.shadow = shadow; }
    public int getShadowColor() { return shadowColor; }
    public float getShadowRadius() { return shadowRadius; }
    public float getShadowDistance() { return shadowDistance; }
    public float getShadowAngle() { return shadowAngle; }
    public float getShadowAlpha() { return shadowAlpha; }
    public void setShadowAlpha(float alpha) { shadowAlpha = alpha; }

    /** Turns the shadow on with this colour, blur radius, distance and angle. */
    public void setShadow(int color, float radius, float distance, float angle) {
        shadow = true;
        shadowColor = color;
        shadowRadius = radius;
        shadowDistance = distance;
        shadowAngle = angle;
    }

    /** A special text effect (null: none). */
    public Object getEffectConfig() { return effectConfig; }
    public void setEffectConfig(Object config) { effectConfig = config; }

    /** Marks the style changed so the next frame draws it anew. */
    public void refreshEffect() {
        effectVersion++;
    }

    public int getEffectVersion() {
        return effectVersion;
    }
}
