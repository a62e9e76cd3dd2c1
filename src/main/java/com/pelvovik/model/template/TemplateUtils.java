package com.pelvovik.model.template;

import android.text.TextUtils;

import com.alvaza.AlvaZaHelper;
import com.alvaza.models.TransitionType;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.customfilter.IEffect;
import com.pelvovik.model.AnimInfo;

import java.io.File;

/**
 * Helpers of project templates: paths inside a template package, text sizes (a template states
 * them for a preview BASE_WIDTH pixels wide), and registering the template's effects,
 * transitions and animations with the engine.
 */
public class TemplateUtils {
    /** Width (px) of the preview template text sizes are given for. */
    private static final float BASE_WIDTH = 720f;
    /** Format version of the template being read (older ones give sizes differently). */
    public static int tempVersion = 8;

    private TemplateUtils() {
    }

    /** The file named relative inside the template folder root; null when relative is empty. */
    public static String getPath(String root, String relative) {
        if (TextUtils.isEmpty(relative)) {
            return null;
        }
        return new File(root, relative).getAbsolutePath();
    }

    /** A template text size as pixels on a preview previewWidth wide. */
    public static float getTextSize(float size, int previewWidth) {
        return previewWidth > 0 ? size * previewWidth / BASE_WIDTH : size;
    }

    /** Pixels on a preview width wide as a template text size (getTextSize undone). */
    public static float fixTextSize(float size, int width) {
        return width > 0 ? size * BASE_WIDTH / width : size;
    }

    /** A transition's kind from its template type: 1 fade through grey, 2 a custom one, else none. */
    public static TransitionType getTransitionType(int type) {
        if (type == 1) {
            return TransitionType.TRANSITION_GRAY;
        } else if (type == 2) {
            return TransitionType.TRANSITION_CUSTOM_FILTER_ID;
        }
        return TransitionType.TRANSITION_NULL;
    }

    /** The engine's built-in filter of the template's filter type. */
    public static VisualFilterConfig filterTypeToId(int filterType) {
        return new VisualFilterConfig(filterType);
    }

    /** Registers the effect package at path; its engine id, 0 when it can't be. */
    public static int registeredEffect(String path) {
        IEffect effect = AlvaZaHelper.registerEffect(path);
        return effect == null ? 0 : effect.getId();
    }

    /** Registers the transition package at path; its engine id, 0 when it can't be. */
    public static int registeredTransition(String path) {
        return registeredEffect(path);
    }

    /** Registers the animation's local package; false when it is not there. */
    public static boolean registeredAnim(AnimInfo info) {
        return info != null && info.getLocalPath() != null && AlvaZaHelper.registerAnim(info.getLocalPath()) != null;
    }
}
