package com.dalrivio.api;

import android.content.Context;

import com.dalrivio.helper.PathUtils;

/**
 * Shared entry of the editing screens: the configuration service, the init flag, the length of
 * the video being edited and the cache.
 */
public class BaseSdkEntry {
    public static boolean initialized;
    public static SdkService service;
    /** Duration of the video being edited, in seconds. */
    public static float editDuration;

    /**
     * Sets up the folders. Editors check isInitialized before they open.
     */
    public static boolean init(Context context) {
        PathUtils.init(context, null);
        initialized = true;
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Created on first use with default configurations.
     */
    public static SdkService getSdkService() {
        if (service == null) {
            service = new SdkService();
        }
        return service;
    }

    public static void setEditDuration(float duration) {
        editDuration = duration;
    }

    public static float getEditDuration() {
        return editDuration;
    }

    /**
     * Deletes the temporary files (cache, thumbnails, unzipped materials); downloads stay.
     */
    public static void clearCache() {
        PathUtils.clearCache();
    }
}
