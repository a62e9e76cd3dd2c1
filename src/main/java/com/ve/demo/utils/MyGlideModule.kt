/*
 * Glide reads this module at startup to set its caches and defaults. The memory cache and the
 * bitmap pool each get a tenth of the maximum heap. Disk caching uses a 150 MiB folder named
 * "GlideCache" in internal cache storage, and images decode as ARGB_8888 by default. getCacheSize
 * measures that same folder on disk.
 */
package com.ve.demo.utils

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.alvaza.base.lib.utils.FileUtils
import java.io.File

@GlideModule
class MyGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // For example, a 512 MiB heap limit gives about 51 MiB each to the memory cache and the
        // bitmap pool, so together they may use a fifth of the heap.
        val cacheSize : Long = Runtime.getRuntime().maxMemory() / 10
        builder.setMemoryCache(LruResourceCache(cacheSize))
        builder.setBitmapPool(LruBitmapPool(cacheSize))
        //设置Disk缓存
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, "GlideCache", 150 * 1024 * 1024))

        //global request option
        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888))
    }

    companion object {

        /**
         * Returns 0 when context is null. Otherwise it returns the current size of the disk cache
         * folder configured above.
         */
        fun getCacheSize(context: Context?): Long {
            val dir = if (context != null) File(context.cacheDir, "GlideCache") else null
            return if (dir != null) FileUtils.getFolderSize(dir) else 0L
        }
    }

}
