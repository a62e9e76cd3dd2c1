// Stands in for the video engine (renderer): the box drawn behind a caption (factors 0..1, offsets -1..1).
package com.alvaza.models.caption;

public class BackgroundConfig {
    private int color;
    private float alpha = 1f, roundFactor, additionalSizeX, additionalSizeY, offSetX, offSetY;

    public BackgroundConfig(int color) {
        this.color = color;
    }

    public BackgroundConfig copy() {
        BackgroundConfig c = new BackgroundConfig(color);
        c.alpha = alpha;
        c.roundFactor = roundFactor;
        c.additionalSizeX = additionalSizeX;
        c.additionalSizeY = additionalSizeY;
        c.offSetX = offSetX;
        c.offSetY = offSetY;
        return c;
    }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public float getRoundFactor() { return roundFactor; }
    public void setRoundFactor(float f) { roundFactor = f; }
    public float getAdditionalSizeX() { return additionalSizeX; }
    public void setAdditionalSizeX(float v) { additionalSizeX = v; }
    public float getAdditionalSizeY() { return additionalSizeY; }
    public void setAdditionalSizeY(float v) { additionalSizeY = v; }
    public float getOffSetX() { return offSetX; }
    public void setOffSetX(float v) { offSetX = v; }
    public float getOffSetY() { return offSetY; }
    public void setOffSetY(float v) { offSetY = v; }
}
