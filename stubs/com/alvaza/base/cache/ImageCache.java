// Stand-in for the video engine's thumbnail memory cache: an LruCache of bitmaps sized as a share
// of the app's memory.
package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {
    public static class ImageCacheParams {
        public final String uniqueName;
        public float memCacheSizePercent = 0.1f;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        /** Share of the app's maximum memory, clamped to 0.01..0.8. */
        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = Math.max(0.01f, Math.min(0.8f, percent));
        }
    }

    private final LruCache<String, Bitmap> memory;

    public ImageCache(ImageCacheParams params) {
        int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 * params.memCacheSizePercent);
        memory = new LruCache<String, Bitmap>(Math.max(kb, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public Bitmap get(String key) {
        return memory.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memory.put(key, bitmap);
        }
    }

    public void clear() {
        memory.evictAll();
    }
}
