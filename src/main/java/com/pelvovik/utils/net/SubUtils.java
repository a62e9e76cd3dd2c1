package com.pelvovik.utils.net;

import android.text.TextUtils;

import com.pelvovik.model.StyleInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The caption bubble styles of this run, by resource id, and the built-in default style.
 */
public class SubUtils {
    private static final SubUtils sInstance = new SubUtils();
    private final Map<String, StyleInfo> mStyles = new LinkedHashMap<>();

    private SubUtils() {
    }

    public static SubUtils getInstance() {
        return sInstance;
    }

    public synchronized void putStyleInfo(StyleInfo info) {
        if (info != null) {
            mStyles.put(key(info), info);
        }
    }

    private static String key(StyleInfo info) {
        return !TextUtils.isEmpty(info.resourceId) ? info.resourceId : String.valueOf(info.pid);
    }

    /** The style of the resource id, or null. */
    public synchronized StyleInfo getStyleInfo(String resourceId) {
        return resourceId == null ? null : mStyles.get(resourceId);
    }

    /**
     * The built-in default bubble style; its mlocalpath is its config.json, in the editor's
     * asset folder ("sub_default").
     */
    public synchronized StyleInfo getDefault() {
        StyleInfo info = new StyleInfo(false, true);
        info.code = "default";
        info.mlocalpath = new File(new File(PathUtils.getRdAssetPath(), "sub_default"), "config.json").getAbsolutePath();
        info.pid = info.mlocalpath.hashCode();
        info.isdownloaded = new File(info.mlocalpath).exists();
        return info;
    }

    public synchronized ArrayList<StyleInfo> getStyleInfos() {
        return new ArrayList<>(mStyles.values());
    }
}
