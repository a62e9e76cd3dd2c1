/*
 * Keeps one process-wide map of sticker styles on an eagerly created instance; insertion order is
 * kept, and a style put again under an existing key replaces the old one but keeps its place.
 */
package com.pelvovik.utils.net;

import android.text.TextUtils;

import com.pelvovik.model.StyleInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sticker styles of this run, by resource id.
 */
public class StickerUtils {
    private static final StickerUtils sInstance = new StickerUtils();
    private final Map<String, StyleInfo> mStyles = new LinkedHashMap<>();

    private StickerUtils() {
    }

    public static StickerUtils getInstance() {
        return sInstance;
    }

    public synchronized void putStyleInfo(StyleInfo info) {
        if (info != null) {
            mStyles.put(key(info), info);
        }
    }

    /**
     * The resource id is used when non-empty, else the pid as text, so a style with no resource id
     * and pid 7 is stored under "7".
     */
    private static String key(StyleInfo info) {
        return !TextUtils.isEmpty(info.resourceId) ? info.resourceId : String.valueOf(info.pid);
    }
}
