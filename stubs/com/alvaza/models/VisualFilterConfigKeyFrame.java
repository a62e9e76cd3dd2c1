// Stands in for the video engine (renderer): a snapshot of a filter's values at a time (seconds).
package com.alvaza.models;

public class VisualFilterConfigKeyFrame {
    private final int filterId;
    private float atTime;
    private float value;
    private final float[][] hsl = new float[7][3];
    private int lightMode, shadowMode;
    private float lightValue, shadowValue;

    public VisualFilterConfigKeyFrame(int filterId) {
        this.filterId = filterId;
    }

    public VisualFilterConfigKeyFrame copy() {
        VisualFilterConfigKeyFrame k = new VisualFilterConfigKeyFrame(filterId);
        k.atTime = atTime;
        k.value = value;
        for (int i = 0; i < hsl.length; i++) k.hsl[i] = hsl[i].clone();
        k.lightMode = lightMode;
        k.shadowMode = shadowMode;
        k.lightValue = lightValue;
        k.shadowValue = shadowValue;
        return k;
    }

    public int getFilterId() {
        return filterId;
    }

    public float getAtTime() {
        return atTime;
    }

    public void setAtTime(float atTime) {
        this.atTime = atTime;
    }

    /** Takes the filter's strength. */
    public void setParam(VisualFilterConfig config) {
        value = config.getDefaultValue();
    }

    public float getValue() {
        return value;
    }

    private void hsl(int i, float h, float s, float l) {
        hsl[i][0] = h;
        hsl[i][1] = s;
        hsl[i][2] = l;
    }

    public float[] getHsl(int index) {
        return hsl[index];
    }

    public void setHslRed(float h, float s, float l) { hsl(0, h, s, l); }
    public void setHslOrange(float h, float s, float l) { hsl(1, h, s, l); }
    public void setHslYellow(float h, float s, float l) { hsl(2, h, s, l); }
    public void setHslGreen(float h, float s, float l) { hsl(3, h, s, l); }
    public void setHslBlue(float h, float s, float l) { hsl(4, h, s, l); }
    public void setHslPurple(float h, float s, float l) { hsl(5, h, s, l); }
    public void setHslMagenta(float h, float s, float l) { hsl(6, h, s, l); }

    public void setLightMode(int mode) { lightMode = mode; }
    public void setLightValue(float v) { lightValue = v; }
    public void setShadowMode(int mode) { shadowMode = mode; }
    public void setShadowValue(float v) { shadowValue = v; }
    public int getLightMode() { return lightMode; }
    public float getLightValue() { return lightValue; }
    public int getShadowMode() { return shadowMode; }
    public float getShadowValue() { return shadowValue; }
}
