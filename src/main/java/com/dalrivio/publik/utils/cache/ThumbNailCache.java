package com.dalrivio.publik.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * The timeline thumbnails: a memory cache (an eighth of the app's memory) in front of a folder.
 */
public class ThumbNailCache {

    private static ThumbNailCache instance;
    private File directory;
    private LruCache<String, Bitmap> memory;

    public static synchronized ThumbNailCache getInstance() {
        if (instance == null) {
            instance = new ThumbNailCache();
        }
        return instance;
    }

    /**
     * Sets the folder (created if needed) and starts an empty memory cache.
     */
    public synchronized void init(String path) {
        directory = path == null ? null : new File(path);
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memory = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * Drops the memory cache.
     */
    public synchronized void recycle() {
        if (memory != null) {
            memory.evictAll();
            memory = null;
        }
    }
}
