/*
 * Keeps the values of the tone adjustments and translates between them and one shared seek bar
 * running from 0 to MAX. The host sets menuStatue to the item being edited and calls the matching
 * setup method to move the bar. On each bar change it calls getLabelRes to store the new value,
 * and getValueText for the number shown. NaN marks an item the user never touched. writeParams and
 * readParams pass those NaNs through to IMediaParamImp unchanged, so unset items stay unset.
 */
package com.dalrivio.camera.helper;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.dalrivio.camera.R;
import com.dalrivio.camera.fragment.FilterConfigFragment.MenuStatue;
import com.dalrivio.camera.ui.ExtFilterSeekBar;
import com.dalrivio.camera.utils.IMediaParamImp;

import java.util.Locale;

/**
 * The tone panel's state: the value of each adjustment (NaN = not set) and the item the seek bar
 * edits. Two-sided items (brightness, contrast, saturation, temperature, tint, highlight, shadow,
 * exposure) run from -1 to 1 with the bar's middle as 0; the others from 0 to 1.
 */
public class ToneUIHelper {
    /**
     * Number of bar steps. setup places the zero point at MAX / 2, so the bar should get this max
     * through initSeekBar before any setup call.
     */
    private static final int MAX = 100;

    /**
     * The item the bar edits now. The reset status is not a tone item: getLabelRes treats it as
     * brightness, while current gives NaN for it.
     */
    public MenuStatue menuStatue = MenuStatue.reset;
    public float brightness = Float.NaN;
    public float contrast = Float.NaN;
    public float saturation = Float.NaN;
    public float sharpen = Float.NaN;
    public float temperature = Float.NaN;
    public float tint = Float.NaN;
    public float vignette = Float.NaN;
    /** Which vignette is set, -1 for none. */
    public int vignetteIndex = -1;
    public float highlight = Float.NaN;
    public float shadow = Float.NaN;
    public float graininess = Float.NaN;
    public float lightSensation = Float.NaN;
    public float fade = Float.NaN;
    public float exposure = Float.NaN;

    /**
     * Sets the bar's range to MAX steps; call this before the setup methods.
     */
    public void initSeekBar(ExtFilterSeekBar seekBar) {
        seekBar.setMax(MAX);
    }

    /**
     * Clears every value back to unset but leaves menuStatue as it is.
     */
    public void reset() {
        brightness = contrast = saturation = sharpen = temperature = tint = vignette = Float.NaN;
        highlight = shadow = graininess = lightSensation = fade = exposure = Float.NaN;
        vignetteIndex = -1;
    }

    public void setupBrightness(ExtFilterSeekBar seekBar) {
        setup(seekBar, brightness, true);
    }

    public void setupContrast(ExtFilterSeekBar seekBar) {
        setup(seekBar, contrast, true);
    }

    public void setupSaturation(ExtFilterSeekBar seekBar) {
        setup(seekBar, saturation, true);
    }

    public void setupSharpen(ExtFilterSeekBar seekBar) {
        setup(seekBar, sharpen, false);
    }

    public void setupTemperature(ExtFilterSeekBar seekBar) {
        setup(seekBar, temperature, true);
    }

    public void setupTint(ExtFilterSeekBar seekBar) {
        setup(seekBar, tint, true);
    }

    public void setupVignette(ExtFilterSeekBar seekBar) {
        setup(seekBar, vignette, false);
    }

    public void setupHighlight(ExtFilterSeekBar seekBar) {
        setup(seekBar, highlight, true);
    }

    public void setupShadow(ExtFilterSeekBar seekBar) {
        setup(seekBar, shadow, true);
    }

    public void setupGraininess(ExtFilterSeekBar seekBar) {
        setup(seekBar, graininess, false);
    }

    public void setupLightSensation(ExtFilterSeekBar seekBar) {
        setup(seekBar, lightSensation, false);
    }

    public void setupFade(ExtFilterSeekBar seekBar) {
        setup(seekBar, fade, false);
    }

    public void setupExposure(ExtFilterSeekBar seekBar) {
        setup(seekBar, exposure, true);
    }

    /**
     * Moves the bar to value (an unset value shows as 0) and marks its zero point.
     */
    private void setup(ExtFilterSeekBar seekBar, float value, boolean twoSided) {
        // Example: a two-sided value of 0.5 gives (0.5 + 1) / 2 = 0.75, which is progress 75 of
        // 100. A one-sided 0.3 gives 30. An unset value gives 50 or 0, which is the zero point.
        float v = Float.isNaN(value) ? 0 : value;
        // The flag is turned off before setProgress, so this move is made while the bar is not
        // marked as changed by hand.
        seekBar.setChangedByHand(false);
        seekBar.setZeroProgress(twoSided ? MAX / 2 : 0);
        // Rounding the scaled value keeps the bar on a whole step.
        seekBar.setProgress(Math.round((twoSided ? (v + 1) / 2 : v) * seekBar.getMax()));
    }

    /**
     * Every status not listed here, reset included, counts as two-sided.
     */
    private boolean isTwoSided(MenuStatue statue) {
        switch (statue) {
            case sharpen:
            case vignette:
            case graininess:
            case lightSensation:
            case fade:
                return false;
            default:
                return true;
        }
    }

    /**
     * Sets the current item from the bar's position (0..1) and returns the item's label.
     * Example: brightness at 0.75 becomes 0.5.
     */
    public int getLabelRes(float progress) {
        // Example: a one-sided item such as fade keeps 0.4 as 0.4. A two-sided item maps 0 to -1
        // and 0.5 to 0.
        float value = isTwoSided(menuStatue) ? progress * 2 - 1 : progress;
        switch (menuStatue) {
            case contrast:
                contrast = value;
                return R.string.filter_config_contrast;
            case saturation:
                saturation = value;
                return R.string.filter_config_saturation;
            case sharpen:
                sharpen = value;
                return R.string.filter_config_sharpness;
            case temperature:
                temperature = value;
                return R.string.filter_config_temperature;
            case tint:
                tint = value;
                return R.string.filter_config_tint;
            case vignette:
                vignette = value;
                // Editing the vignette strength marks vignette 0 as set.
                vignetteIndex = 0;
                return R.string.filter_config_vignette;
            case highlight:
                highlight = value;
                return R.string.filter_config_highlight;
            case shadow:
                shadow = value;
                return R.string.text_style_shadow;
            case graininess:
                graininess = value;
                return R.string.filter_config_graininess;
            case lightSensation:
                lightSensation = value;
                return R.string.filter_config_light_sensation;
            case fade:
                fade = value;
                return R.string.filter_config_fade;
            case exposure:
                exposure = value;
                return R.string.filter_config_exposure;
            // Any status without its own case, reset included, writes brightness.
            case brightness:
            default:
                brightness = value;
                return R.string.filter_config_brightness;
        }
    }

    /**
     * The current item's value in percent, signed for two-sided items: "+50", "-20", "30".
     */
    public String getValueText() {
        float value = current();
        // An unset value shows as 0. Example: contrast -0.204 rounds to -20, and sharpness 0.3 to
        // 30.
        int percent = Float.isNaN(value) ? 0 : Math.round(value * 100);
        // Only positive two-sided values get a plus sign. Negative values already carry the minus,
        // and 0 is shown without a sign.
        if (isTwoSided(menuStatue) && percent > 0) {
            return String.format(Locale.US, "+%d", percent);
        }
        return String.valueOf(percent);
    }

    private float current() {
        switch (menuStatue) {
            case contrast:
                return contrast;
            case saturation:
                return saturation;
            case sharpen:
                return sharpen;
            case temperature:
                return temperature;
            case tint:
                return tint;
            case vignette:
                return vignette;
            case highlight:
                return highlight;
            case shadow:
                return shadow;
            case graininess:
                return graininess;
            case lightSensation:
                return lightSensation;
            case fade:
                return fade;
            case exposure:
                return exposure;
            case brightness:
                return brightness;
            default:
                // Reached for reset, which has no value of its own.
                return Float.NaN;
        }
    }

    /**
     * Copies the panel's values into the host's params.
     */
    public void writeParams(IMediaParamImp params) {
        // vignetteIndex is not written; readParams rebuilds it from whether vignette is NaN.
        params.brightness = brightness;
        params.contrast = contrast;
        params.saturation = saturation;
        params.sharpen = sharpen;
        params.temperature = temperature;
        params.tint = tint;
        params.vignette = vignette;
        params.highlight = highlight;
        params.shadow = shadow;
        params.graininess = graininess;
        params.lightSensation = lightSensation;
        params.fade = fade;
        params.exposure = exposure;
    }

    /**
     * Takes the values of params into the panel.
     */
    public void readParams(IMediaParamImp params) {
        brightness = params.brightness;
        contrast = params.contrast;
        saturation = params.saturation;
        sharpen = params.sharpen;
        temperature = params.temperature;
        tint = params.tint;
        vignette = params.vignette;
        // A stored vignette value means vignette 0 is set; NaN means none.
        vignetteIndex = Float.isNaN(params.vignette) ? -1 : 0;
        highlight = params.highlight;
        shadow = params.shadow;
        graininess = params.graininess;
        lightSensation = params.lightSensation;
        fade = params.fade;
        exposure = params.exposure;
    }

    /**
     * Scrolls so the tapped item is in the middle of the strip.
     */
    public void scrollToItem(View view, HorizontalScrollView scrollView) {
        // This offset centres the item: the item's centre minus half the strip's width. Example:
        // left 300, width 100 and a strip 400 wide give 300 + 50 - 200 = 150.
        int x = view.getLeft() + view.getWidth() / 2 - scrollView.getWidth() / 2;
        // Items near the start would give a negative x, so x is held at 0.
        scrollView.smoothScrollTo(Math.max(0, x), 0);
    }
}
