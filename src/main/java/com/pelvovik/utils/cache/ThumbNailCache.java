package com.pelvovik.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thumbnails of the timeline: a memory cache (an eighth of the heap) in front of a folder of
 * JPEG files (init). flush writes the pictures not on disk yet; recycler empties the memory cache.
 */
public class ThumbNailCache {
    private static final ThumbNailCache sInstance = new ThumbNailCache();
    private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<String, Bitmap> mPending = new LinkedHashMap<>();
    private File mDir;

    private ThumbNailCache() {
    }

    public static ThumbNailCache getInstance() {
        return sInstance;
    }

    public synchronized void init(String dir) {
        mDir = new File(dir);
        mDir.mkdirs();
    }

    private File file(String key) {
        return mDir == null ? null : new File(mDir, Integer.toHexString(key.hashCode()) + ".jpg");
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        mMemory.put(key, bitmap);
        mPending.put(key, bitmap);
    }

    /** The thumbnail of key from memory, else from disk, or null. */
    public synchronized Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = mMemory.get(key);
        if (bitmap == null) {
            File f = file(key);
            if (f != null && f.isFile()) {
                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                if (bitmap != null) {
                    mMemory.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    /** Writes the thumbnails put since the last flush to the folder. */
    public synchronized void flush() {
        for (Map.Entry<String, Bitmap> e : mPending.entrySet()) {
            File f = file(e.getKey());
            if (f == null || e.getValue().isRecycled()) {
                continue;
            }
            try (FileOutputStream out = new FileOutputStream(f)) {
                e.getValue().compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException ignored) {
                // a thumbnail not written is made again
            }
        }
        mPending.clear();
    }

    public synchronized void recycler() {
        mMemory.evictAll();
        mPending.clear();
    }
}
