package com.pelvovik.fragment.subtitle.helper;

import android.graphics.Color;

import com.alvaza.models.caption.BaseCaptionTextStyle;
import com.pelvovik.R;
import com.pelvovik.model.PresetStyle;

import java.util.ArrayList;

/**
 * The preset looks of highlighted words (key words, filler words): text colour, outline, shadow,
 * bold and italic, applied to a caption's label style.
 */
public class PresetHandler {

    /** The look key words get unless the user picks another: yellow, black outline, bold. */
    public static PresetStyle defaultStyle() {
        PresetStyle style = new PresetStyle(R.drawable.vemultitrack_preset_1, 0xFFFFEB3B, Color.BLACK, 0.3f, 1);
        style.setBold(true);
        style.setAlpha(1f);
        return style;
    }

    /**
     * The presets offered. The one-key list starts with the default look; the other list leaves
     * it out (its first category is "none", outside the list).
     */
    public static ArrayList<PresetStyle> initPresetList(boolean isOnKey) {
        ArrayList<PresetStyle> list = new ArrayList<>();
        if (isOnKey) {
            list.add(defaultStyle());
        }
        list.add(preset(R.drawable.vemultitrack_preset_2, 0xFFFF5252, Color.WHITE, 0.2f, 2));
        list.add(preset(R.drawable.vemultitrack_preset_3, 0xFF4FC3F7, Color.BLACK, 0.2f, 3));
        list.add(preset(R.drawable.vemultitrack_preset_4, 0xFF69F0AE, Color.BLACK, 0.2f, 4));
        PresetStyle shadow = preset(R.drawable.vemultitrack_preset_5, Color.WHITE, Color.BLACK, 0f, 5);
        shadow.setShadowColor(Color.BLACK);
        shadow.setShadowValue(0.5f);
        list.add(shadow);
        PresetStyle italic = preset(R.drawable.vemultitrack_preset_6, 0xFFFF9800, Color.BLACK, 0.2f, 6);
        italic.setItalic(true);
        list.add(italic);
        return list;
    }

    private static PresetStyle preset(int icon, int textColor, int strokeColor, float strokeValue, int id) {
        PresetStyle style = new PresetStyle(icon, textColor, strokeColor, strokeValue, id);
        style.setAlpha(1f);
        return style;
    }

    /** Gives the label the preset's look; a stroke or shadow of 0 switches that effect off. */
    public static void applyPreset(PresetStyle preset, BaseCaptionTextStyle style) {
        style.setTextColor(preset.getTextColor());
        style.setAlpha(preset.getAlpha());
        style.setBold(preset.isBold());
        style.setItalic(preset.isItalic());
        boolean outline = preset.getStrokeValue() > 0;
        style.setOutline(outline);
        if (outline) {
            style.setOutlineColor(preset.getStrokeColor());
            style.setOutlineWidth(preset.getStrokeValue());
        }
        boolean shadow = preset.getShadowValue() > 0;
        style.setShadow(shadow);
        if (shadow) {
            style.setShadow(preset.getShadowColor(), preset.getShadowValue(), preset.getShadowValue(), 0);
        }
    }
}
