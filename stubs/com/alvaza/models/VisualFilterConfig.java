// Stands in for the video engine (renderer): a colour filter (id, lookup path, strength, keyframes) and its
// special kinds. Nothing is rendered; values are stored and returned.
package com.alvaza.models;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class VisualFilterConfig {
    static final int FILTER_ID_HSL = -65600, FILTER_ID_HIGHLIGHT_SHADOW = -65601, FILTER_ID_BLUR = -65602,
            FILTER_ID_PIXELATE = -65603, FILTER_ID_ANTISHAKE = -65604;
    private final int id;
    private final String lookupPath;
    private float defaultValue = 1f;
    private List<VisualFilterConfigKeyFrame> keyFrames = new ArrayList<>();

    public VisualFilterConfig(int id) {
        this(id, null);
    }

    public VisualFilterConfig(int id, String lookupPath) {
        this.id = id;
        this.lookupPath = lookupPath;
    }

    public int getId() {
        return id;
    }

    public String getLookupPath() {
        return lookupPath;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(float value) {
        defaultValue = value;
    }

    public List<VisualFilterConfigKeyFrame> getKeyFrames() {
        return keyFrames;
    }

    public void setKeyFrames(List<VisualFilterConfigKeyFrame> keyFrames) {
        this.keyFrames = keyFrames == null ? new ArrayList<>() : keyFrames;
    }

    /** Hue/saturation/lightness shift per colour range: left = hue, top = saturation, right = lightness. */
    public static class Hsl extends VisualFilterConfig {
        private final RectF red = new RectF(), orange = new RectF(), yellow = new RectF(), green = new RectF(),
                blue = new RectF(), purple = new RectF(), magenta = new RectF();

        public Hsl() {
            super(FILTER_ID_HSL);
        }

        public RectF getRed() { return red; }
        public RectF getOrange() { return orange; }
        public RectF getYellow() { return yellow; }
        public RectF getGreen() { return green; }
        public RectF getBlue() { return blue; }
        public RectF getPurple() { return purple; }
        public RectF getMagenta() { return magenta; }
    }

    public static class HighLightShadow extends VisualFilterConfig {
        private int lightMode, shadowMode;
        private float lightValue, shadowValue;

        public HighLightShadow() {
            super(FILTER_ID_HIGHLIGHT_SHADOW);
        }

        public int getLightMode() { return lightMode; }
        public void setLightMode(int mode) { lightMode = mode; }
        public float getLightValue() { return lightValue; }
        public void setLightValue(float value) { lightValue = value; }
        public int getShadowMode() { return shadowMode; }
        public void setShadowMode(int mode) { shadowMode = mode; }
        public float getShadowValue() { return shadowValue; }
        public void setShadowValue(float value) { shadowValue = value; }
    }

    public static class BlurConfig extends VisualFilterConfig {
        public enum BlurType {
            GAUSSIAN
        }

        private final BlurType blurType;
        private float intensity;

        public BlurConfig(BlurType type) {
            super(FILTER_ID_BLUR);
            blurType = type;
        }

        public BlurType getBlurType() {
            return blurType;
        }

        public float getIntensity() {
            return intensity;
        }

        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }
    }

    public static class Pixelate extends VisualFilterConfig {
        private final boolean strip;

        public Pixelate(boolean strip) {
            super(FILTER_ID_PIXELATE);
            this.strip = strip;
        }

        public boolean isStrip() {
            return strip;
        }
    }

    /** Stabilisation: with analyse true an export writes the motion analysis to trfPath. */
    public static class AntiShake extends VisualFilterConfig {
        private final boolean analyse;
        private final String trfPath;

        public AntiShake(boolean analyse, String trfPath) {
            super(FILTER_ID_ANTISHAKE);
            this.analyse = analyse;
            this.trfPath = trfPath;
        }

        public boolean isAnalyse() {
            return analyse;
        }

        public String getTrfPath() {
            return trfPath;
        }
    }
}
