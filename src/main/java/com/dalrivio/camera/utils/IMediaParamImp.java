package com.dalrivio.camera.utils;

/**
 * The tone adjustment values of the recorder. NaN means "not set"; brightness, contrast,
 * saturation, temperature, tint, highlight, shadow and exposure run from -1 to 1, the others
 * (sharpen, vignette, graininess, light sensation, fade) from 0 to 1.
 */
public class IMediaParamImp {
    public float brightness = Float.NaN;
    public float contrast = Float.NaN;
    public float saturation = Float.NaN;
    public float sharpen = Float.NaN;
    public float temperature = Float.NaN;
    public float tint = Float.NaN;
    public float vignette = Float.NaN;
    public float highlight = Float.NaN;
    public float shadow = Float.NaN;
    public float graininess = Float.NaN;
    public float lightSensation = Float.NaN;
    public float fade = Float.NaN;
    public float exposure = Float.NaN;

    public IMediaParamImp copy() {
        IMediaParamImp copy = new IMediaParamImp();
        copy.brightness = brightness;
        copy.contrast = contrast;
        copy.saturation = saturation;
        copy.sharpen = sharpen;
        copy.temperature = temperature;
        copy.tint = tint;
        copy.vignette = vignette;
        copy.highlight = highlight;
        copy.shadow = shadow;
        copy.graininess = graininess;
        copy.lightSensation = lightSensation;
        copy.fade = fade;
        copy.exposure = exposure;
        return copy;
    }
}
