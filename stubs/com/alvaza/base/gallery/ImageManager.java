// Stand-in for the video engine's gallery query: reads images and/or videos from MediaStore
// through the ContentResolver, newest first, optionally limited to one bucket.
package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * makeImageList queries the images and/or videos collections chosen by the inclusion bits,
 * filtered by bucket id when one is set. It merges the rows into one list sorted by DATE_MODIFIED,
 * then builds the bucket map in that sorted order, keeping the first name seen for each id.
 * Columns are read by their position in the projection, so DURATION at index 6 exists only for
 * video queries. A query that throws is logged, and its rows are skipped.
 */
public class ImageManager {
    public static final int INCLUDE_IMAGES = 1;
    public static final int INCLUDE_VIDEOS = 2;

    public static class ImageListParam {
        public int mInclusion;
        /** Only rows of this bucket when not empty. */
        public String mBucketId;
        /** Kept from the caller; every query reads MediaStore afresh. */
        public boolean mUseCache;
        public boolean mDescending;
    }

    public static ImageListParam allPhotos(boolean useCache, boolean descending) {
        return param(INCLUDE_IMAGES, useCache, descending);
    }

    public static ImageListParam allVideos(boolean useCache, boolean descending) {
        return param(INCLUDE_VIDEOS, useCache, descending);
    }

    public static ImageListParam allMedia(boolean useCache, boolean descending) {
        return param(INCLUDE_IMAGES | INCLUDE_VIDEOS, useCache, descending);
    }

    private static ImageListParam param(int inclusion, boolean useCache, boolean descending) {
        ImageListParam p = new ImageListParam();
        p.mInclusion = inclusion;
        p.mUseCache = useCache;
        p.mDescending = descending;
        return p;
    }

    public static IImageList makeImageList(ContentResolver resolver, ImageListParam param) {
        ItemList list = new ItemList();
        if ((param.mInclusion & INCLUDE_IMAGES) != 0) {
            query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, param, list.items);
        }
        if ((param.mInclusion & INCLUDE_VIDEOS) != 0) {
            query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, param, list.items);
        }
        list.items.sort((a, b) -> param.mDescending ? Long.compare(b.date, a.date) : Long.compare(a.date, b.date));
        for (Item item : list.items) {
            if (item.bucketId != null && !list.buckets.containsKey(item.bucketId)) {
                list.buckets.put(item.bucketId, item.bucketName);
            }
        }
        return list;
    }

    private static void query(ContentResolver resolver, Uri uri, boolean video, ImageListParam param, List<Item> out) {
        List<String> cols = new ArrayList<>();
        cols.add(MediaStore.MediaColumns._ID);
        cols.add(MediaStore.MediaColumns.DATA);
        cols.add(MediaStore.MediaColumns.MIME_TYPE);
        cols.add(MediaStore.MediaColumns.BUCKET_ID);
        cols.add(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        cols.add(MediaStore.MediaColumns.DATE_MODIFIED);
        if (video) {
            cols.add(MediaStore.MediaColumns.DURATION);
        }
        String selection = null;
        String[] args = null;
        if (param.mBucketId != null && !param.mBucketId.isEmpty()) {
            selection = MediaStore.MediaColumns.BUCKET_ID + "=?";
            args = new String[]{param.mBucketId};
        }
        try (Cursor c = resolver.query(uri, cols.toArray(new String[0]), selection, args, null)) {
            if (c == null) {
                return;
            }
            while (c.moveToNext()) {
                Item item = video ? new VideoItem() : new Item();
                item.id = c.getLong(0);
                item.path = c.getString(1);
                item.mime = c.getString(2);
                item.bucketId = c.getString(3);
                item.bucketName = c.getString(4);
                item.date = c.getLong(5);
                if (video) {
                    ((VideoItem) item).duration = c.getLong(6);
                }
                out.add(item);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    static class Item implements IImage {
        long id;
        String path;
        String mime;
        String bucketId;
        String bucketName;
        long date;

        public long getId() {
            return id;
        }

        public String getDataPath() {
            return path;
        }

        public String getMimeType() {
            return mime;
        }

        public boolean isValid() {
            return path != null && new File(path).length() > 0;
        }
    }

    static class VideoItem extends Item implements IVideo {
        long duration;

        public long getDuration() {
            return duration;
        }
    }

    static class ItemList implements IImageList {
        final List<Item> items = new ArrayList<>();
        final LinkedHashMap<String, String> buckets = new LinkedHashMap<>();

        public int getCount() {
            return items.size();
        }

        public boolean isEmpty() {
            return items.isEmpty();
        }

        public IImage getImageAt(int index) {
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        public HashMap<String, String> getBucketIds() {
            return buckets;
        }

        public void close() {
            items.clear();
        }
    }
}
