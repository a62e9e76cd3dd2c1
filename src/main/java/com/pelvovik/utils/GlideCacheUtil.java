package com.pelvovik.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide's picture caches.
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil sInstance = new GlideCacheUtil();

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        return sInstance;
    }

    /** Clears the memory cache (on the main thread) and the disk cache (on a worker thread). */
    public void clearImageAllCache(Context context) {
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
            new Thread(() -> Glide.get(app).clearDiskCache(), "glide-clear").start();
        } else {
            Glide.get(app).clearDiskCache();
        }
    }
}
