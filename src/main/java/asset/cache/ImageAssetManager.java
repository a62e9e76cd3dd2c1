/*
 * Caches decoded bitmaps by resource id and hands them out wrapped in pooled ImageResource
 * objects. Callers go through obtainResource, which routes to resourceForId (main store) or
 * resourceForMedia (media cache). Each checks its cache, then asks the ResourceProvider, then
 * falls back to readJpgResource, which decodes the file under basePath and stores it. Cache limits
 * are byte budgets taken from the heap limit, and bitmaps that leave an LRU cache are recycled.
 * The one-argument constructor leaves the id map, failed-key list and caches unset, so the
 * four-argument constructor, or initCaches and the setters, must run before anything is loaded.
 */
package asset.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;

import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.graphics.BitmapEx;
import com.alvaza.graphics.BitmapExFactory;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.models.AEFragmentInfo;

import pool.ObjectPool;

import resource.MediaSource;
import resource.ResourceProvider;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageAssetManager {

    private static final String TAG = "ImageAssetManager";
    /**
     * Static, so all instances share it; it guards writes to and clearing of the main bitmap
     * store.
     */
    public static final Object bitmapLock = new Object();

    /**
     * Static counterpart of bitmapLock for the media cache.
     */
    public static final Object layerLock = new Object();
    public final int maxCacheSize;
    public final int maxMediaCacheSize;
    /**
     * Used instead of bitmapCache when useLruCache is false; it has no size limit, and its bitmaps
     * are recycled only by clearCaches.
     */
    public final Map plainBitmapCache = new HashMap();
    public final Context context;
    public LruCache bitmapCache;
    public LruCache mediaCache;
    public String basePath;
    public ResourceProvider resourceProvider;
    public com.alvaza.models.internal.if__2 layerProvider;
    /**
     * Ids listed here are served from the media cache; null means none are pinned.
     */
    public ArrayList pinnedKeys = null;
    public boolean useLruCache = true;
    /**
     * File names whose last read failed; readJpgResource refuses them until release clears the
     * list. It is a synchronized list because loads for different ids lock on different
     * MediaSource objects and may add to it at the same time.
     */
    public List failedKeys;
    /**
     * Maps a resource id to its MediaSource; an id missing here makes both lookups return null.
     */
    public Map resourceById;
    public boolean lowMemory;

    public ImageAssetManager(Context context, ResourceProvider resourceProvider, Map resourceById, boolean lowMem) {
        this(context);
        this.failedKeys = Collections.synchronizedList(new ArrayList());
        this.lowMemory = lowMem;
        // useLruCache still holds its initial true at this point, so this constructor always
        // builds the LRU caches.
        if (this.useLruCache) {
            this.initCaches();
        }
        this.resourceById = resourceById;
        this.setResourceProvider(resourceProvider);
    }

    public ImageAssetManager(Context context) {
        this.context = context;
        long mbi = Runtime.getRuntime().maxMemory();
        // Cache budgets are derived from the heap limit and clamped to fixed bounds
        this.maxCacheSize = (int) Math.max(Math.min(6.291456E07F, (float) (mbi / 8L)), 1.048576E07F);
        // The media budget is heap/20, kept between 8388608 and 20971520 bytes; a 256 MiB heap
        // gives about 12.8 MiB, which lies inside the bounds.
        this.maxMediaCacheSize = (int) Math.max(Math.min(2.097152E7F, (float) (mbi / 20L)), 8388608.0F);
        LogUtil.i("ImageAssetManager", "ImageAssetManager: " + (float) this.maxCacheSize / 1048576.0F + " bg:" + (float) this.maxMediaCacheSize / 1048576.0F + " max:" + (float) mbi / 1048576.0F + " itemSize:" + 56250.0F / 16000.0F);
    }

    /**
     * readJpgResource treats a null result from the decoder as a failed read.
     */
    public final BitmapEx decodeBitmap(InputStream is) {
        BitmapExFactory.Options opt = new BitmapExFactory.Options();
        opt.inScaled = true;
        opt.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        return BitmapExFactory.decodeStream(is, null, opt);
    }

    /**
     * Null or already recycled bitmaps are refused with null. Otherwise the previous bitmap for
     * the key is returned; in LRU mode entryRemoved has already recycled it, so callers must not
     * draw it.
     */
    public final BitmapEx putBitmap(String key, BitmapEx bitmap) {
        synchronized (bitmapLock) {
            if (bitmap == null) {
                return null;
            }
            if (bitmap.isRecycled()) {
                return null;
            }
            if (!this.useLruCache) {
                return (BitmapEx) this.plainBitmapCache.put(key, bitmap);
            } else {
                return (BitmapEx) this.bitmapCache.put(key, bitmap);
            }
        }
    }

    /**
     * isMedia selects which cache receives the decoded bitmap. Failures are remembered by file
     * name while caching uses the media id, so one failed file blocks every id that points at it.
     */
    public final ResourceProvider.Resource readJpgResource(final MediaSource media, boolean isMedia) {
        LogUtil.i("ImageAssetManager", "readJPGById: " + isMedia + " " + this.basePath);
        if (TextUtils.isEmpty(this.basePath)) {
            return null;
        }

        final String id = media.getFileName();

        final String fullPath = this.basePath + id;
        if (this.failedKeys.contains(id)) {
            LogUtil.w("ImageAssetManager", "readJPGById: failed: " + id);
            return null;
        }

        InputStream is = null;
        BitmapEx bmp = null;
        try {

            // Absolute paths are read from the file system, others from the assets
            if (this.basePath.startsWith("/")) {
                is = new FileInputStream(fullPath);
            } else {
                is = this.context.getAssets().open(fullPath);
            }

            bmp = this.decodeBitmap(is);

        } catch (IOException e) {
            Log.w(TAG, "readJPGById>Unable to open", e);
            this.failedKeys.add(id);
            return null;
        } catch (Exception e) {
            Log.w(TAG, "readJPGById:  exception:" + e);
            this.failedKeys.add(id);
        } finally {
            // Runs on every path, including the early return from the IOException branch.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.w("ImageAssetManager", "readJPGById: close " + e);
                }
            }
        }

        if (bmp == null) {
            LogUtil.w("ImageAssetManager", "readJPGById: bitmap is null, " + fullPath);
            return null;
        }
        // The bitmap is stored before it is wrapped, so the returned resource points at a bitmap
        // the cache owns and may recycle on eviction.
        if (isMedia) {
            this.putMediaBitmap(media.getId(), bmp);
        } else {
            this.putBitmap(media.getId(), bmp);
        }
        return ImageResource.obtain(bmp, this.getLayerInfo(media.getId()));
    }

    /**
     * The main store is cleared under bitmapLock, then the media cache under layerLock. evictAll
     * recycles through entryRemoved; the plain map has no such hook, so each bitmap is recycled
     * here under its own monitor, the same one entryRemoved uses.
     */
    public void clearCaches() {
        synchronized (bitmapLock) {
            if (this.useLruCache) {
                if (this.bitmapCache.size() > 0) {
                    this.bitmapCache.evictAll();
                }
            } else if (this.plainBitmapCache.size() > 0) {
                Iterator keyIterator = this.plainBitmapCache.entrySet().iterator();

                while (keyIterator.hasNext()) {
                    BitmapEx bitmap1 = (BitmapEx) ((Map.Entry) keyIterator.next()).getValue();
                    if (bitmap1 != null) {
                        synchronized (bitmap1) {
                            bitmap1.recycle();
                        }
                    }

                    keyIterator.remove();
                }

                this.plainBitmapCache.clear();
            }
        }

        // Uses mediaCache in either mode, so it depends on initCaches having run.
        if (this.mediaCache.size() > 0) {
            synchronized (layerLock) {
                this.mediaCache.evictAll();
            }
        }

    }

    public void setLayerInfoProvider(com.alvaza.models.internal.if__2 layerInfoProvider) {
        this.layerProvider = layerInfoProvider;
    }

    public void setResourceProvider(ResourceProvider provider) {
        this.resourceProvider = provider;
    }

    /**
     * Looks the id up, loading it if it is not cached, and hands the wrapper back to its pool. For
     * an ImageResource this only clears the wrapper's references and leaves the cached bitmap in
     * place.
     */
    public void releaseResource(String id) {
        ResourceProvider.Resource res = this.resourceForId(id);
        if (res != null) {
            res.recycle();
        }

    }

    public void setPinnedKeys(ArrayList keys) {
        this.pinnedKeys = keys;
    }

    public boolean isSameContext(Context ctx) {
        return ctx == null && this.context == null || this.context.equals(ctx);
    }

    /**
     * Same rules as putBitmap, for the media cache; entryRemoved recycles the replaced bitmap.
     */
    public final BitmapEx putMediaBitmap(String key, BitmapEx bitmap) {
        synchronized (layerLock) {
            if (bitmap == null) {
                return null;
            } else if (bitmap.isRecycled()) {
                return null;
            } else {
                return (BitmapEx) this.mediaCache.put(key, bitmap);
            }
        }
    }

    public final void initCaches() {
        // In low-memory mode each budget is cut to 60%; for example, a 62914560-byte main budget
        // becomes 37748736 bytes.
        this.bitmapCache = new LruCache<String, BitmapEx>(this.lowMemory ? (int) (0.6F * (float) this.maxCacheSize) : this.maxCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapEx bitmap) {
                // Sizes are counted in bytes to match the byte budgets; null or recycled entries
                // count as zero.
                return bitmap != null && !bitmap.isRecycled() ? bitmap.getByteCount() : 0;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapEx oldValue, BitmapEx newValue) {
                // Called on eviction, on explicit removal, on evictAll and when put replaces a
                // value, so every bitmap that leaves the cache is recycled. Locking on the bitmap
                // matches what clearCaches does.
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (oldValue != null) {
                    synchronized (oldValue) {
                        oldValue.recycle();
                    }
                }

            }
        };
        // Mirrors the main cache, but uses the media budget.
        this.mediaCache = new LruCache<String, BitmapEx>(this.lowMemory ? (int) (0.6F * (float) this.maxMediaCacheSize) : this.maxMediaCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapEx bitmap) {
                return bitmap != null && !bitmap.isRecycled() ? bitmap.getByteCount() : 0;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapEx oldValue, BitmapEx newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (oldValue != null) {
                    synchronized (oldValue) {
                        oldValue.recycle();
                    }
                }

            }
        };
    }

    /**
     * Loads the id into the media cache; the returned wrapper is dropped without going back to its
     * pool.
     */
    public void preloadMedia(String id) {
        this.resourceForMedia(id);
    }

    /**
     * Null when no layer provider has been set; otherwise the id is passed to the provider.
     */
    public final AEFragmentInfo.LayerInfo getLayerInfo(String nativeRef) {
        return this.layerProvider != null ? this.layerProvider.a(nativeRef) : null;
    }

    /**
     * Bitmaps are recycled first. Clearing failedKeys lets earlier failures be retried. The
     * provider is recycled last, but it stays referenced.
     */
    public void release() {
        this.clearCaches();
        if (this.pinnedKeys != null) {
            this.pinnedKeys.clear();
            this.pinnedKeys = null;
        }

        if (this.failedKeys != null) {
            this.failedKeys.clear();
        }

        if (this.resourceProvider != null) {
            this.resourceProvider.recycle();
        }

    }


    // Pinned keys are served through the media cache, all others through the main cache
    public ResourceProvider.Resource obtainResource(String id) {
        return this.pinnedKeys != null && this.pinnedKeys.contains(id) ? this.resourceForMedia(id) : this.resourceForId(id);
    }

    /**
     * An unlocked cache check gives the fast path, then a second check is made while holding the
     * MediaSource, so callers racing on one id load it only once and the others find it cached.
     * Each hit gets a new wrapper around the same cached bitmap.
     */
    public final ResourceProvider.Resource resourceForMedia(String id) {
        BitmapEx bmp = (BitmapEx) this.mediaCache.get(id);
        if (bmp != null) {
            return ImageResource.obtain(bmp, this.getLayerInfo(id));
        } else {
            MediaSource media = (MediaSource) this.resourceById.get(id);
            if (media == null) {
                return null;
            } else {
                ResourceProvider.Resource resource = null;
                // Locks the MediaSource object shared through resourceById, so loads for different
                // ids can run in parallel.
                synchronized (media) {
                    bmp = (BitmapEx) this.mediaCache.get(id);
                    if (bmp != null) {
                        return ImageResource.obtain(bmp, this.getLayerInfo(id));
                    }
                    if (this.resourceProvider != null) {
                        resource = this.resourceProvider.loadPinnedResource(media);
                    }

                    // Provider results are cached only when they are an ImageResource with data. A
                    // resource without data is recycled, and the file under basePath is decoded
                    // instead.
                    if (resource != null) {
                        if (resource.getData() != null) {
                            if (resource instanceof ImageResource) {
                                this.putMediaBitmap(id, ((ImageResource) resource).getData());
                            }

                            return resource;
                        }

                        resource.recycle();
                    }

                    return this.readJpgResource(media, true);
                }
            }
        }
    }

    /**
     * Picks the store that matches useLruCache; putBitmap and clearCaches make the same choice.
     */
    private BitmapEx cachedBitmap(String id) {
        return (BitmapEx) (this.useLruCache ? this.bitmapCache.get(id) : this.plainBitmapCache.get(id));
    }

    /**
     * Same two-step lookup as resourceForMedia, but it uses loadResource, the main store and
     * readJpgResource(media, false).
     */
    public final ResourceProvider.Resource resourceForId(String id) {
        BitmapEx bmp = cachedBitmap(id);

        if (bmp != null) {
            return ImageResource.obtain(bmp, this.getLayerInfo(id));
        } else {
            MediaSource media = (MediaSource) this.resourceById.get(id);
            if (media == null) {
                return null;
            } else {
                ResourceProvider.Resource resource = null;
                synchronized (media) {
                    bmp = cachedBitmap(id);
                    if (bmp != null) {
                        return ImageResource.obtain(bmp, this.getLayerInfo(id));
                    }
                    if (this.resourceProvider != null) {
                        resource = this.resourceProvider.loadResource(media);
                        LogUtil.i(TAG, "resourceForIdByMedia: " + id + " " + media + " resource: " + resource);
                    }

                    if (resource != null) {
                        if (resource.getData() != null) {
                            if (resource instanceof ImageResource) {
                                this.putBitmap(id, ((ImageResource) resource).getData());
                            }

                            return resource;
                        }

                        resource.recycle();
                    }

                    return this.readJpgResource(media, false);
                }
            }
        }
    }

    /**
     * Ensures one trailing slash so readJpgResource can append a file name: "img" becomes "img/"
     * and "img/" stays as it is. A null or empty path is kept, and readJpgResource then returns
     * null.
     */
    public void setBasePath(String basePath) {
        this.basePath = basePath;
        if (!TextUtils.isEmpty(basePath) && this.basePath.charAt(basePath.length() - 1) != '/') {
            this.basePath += "/";
        }

    }

    /**
     * Pooled wrapper around a group; obtain reuses a released instance when the pool has one.
     */
    public static class GroupResource extends ResourceProvider.Resource<MGroup> {
        public static ObjectPool pool = new ObjectPool(20);
        public MGroup group;
        public AEFragmentInfo.LayerInfo layerInfo;

        public GroupResource(MGroup group, AEFragmentInfo.LayerInfo layerInfo) {
            this.group = group;
            this.layerInfo = layerInfo;
        }

        public static GroupResource obtain(MGroup g, AEFragmentInfo.LayerInfo layerInfo) {
            GroupResource resource = (GroupResource) pool.acquire();
            if (resource == null) {
                resource = new GroupResource(g, layerInfo);
            } else {
                resource.layerInfo = layerInfo;
                resource.group = g;
            }

            return resource;
        }


        @Override
        public MGroup getData() {
            return this.group;
        }

        @Override
        public AEFragmentInfo.LayerInfo getLayerInfo() {
            return this.layerInfo;
        }


        /**
         * References are cleared before pooling, so a pooled wrapper does not keep the group
         * reachable; the caller must not use the wrapper afterwards.
         */
        @Override
        public void recycle() {
            this.group = null;
            this.layerInfo = null;
            GroupResource.pool.release(this);
        }
    }

    /**
     * Wrapper returned for every bitmap lookup; it shares the cached bitmap rather than owning it.
     */
    public static class ImageResource extends ResourceProvider.Resource<BitmapEx> {
        public static ObjectPool pool = new ObjectPool(20);
        public BitmapEx bitmap;
        public AEFragmentInfo.LayerInfo layerInfo;

        public ImageResource() {
        }

        /**
         * Both branches set the same fields; a pooled instance simply receives new values.
         */
        public static ImageResource obtain(BitmapEx bitmap, AEFragmentInfo.LayerInfo layerInfo) {
            ImageResource resource = (ImageResource) pool.acquire();
            if (resource == null) {
                resource = new ImageResource();
                resource.bitmap = bitmap;
                resource.layerInfo = layerInfo;
            } else {
                resource.bitmap = bitmap;
                resource.layerInfo = layerInfo;
            }

            return resource;
        }

        @Override
        public BitmapEx getData() {
            return this.bitmap;
        }

        @Override
        public AEFragmentInfo.LayerInfo getLayerInfo() {
            return this.layerInfo;
        }

        /**
         * Only the wrapper is pooled; the bitmap is not recycled, because the cache still owns it.
         */
        @Override
        public void recycle() {
            this.bitmap = null;
            this.layerInfo = null;
            ImageResource.pool.release(this);
        }
    }
}
