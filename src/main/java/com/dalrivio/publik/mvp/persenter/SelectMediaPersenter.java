/*
 * Builds the folder list in two passes on a pool thread. First, one query over all photos or
 * videos serves only to read the bucket ids. Then one query per bucket turns its valid images into
 * ImageItems inside an IDirInfo. The result goes to the view through the base post, which drops it
 * when no view is attached.
 */
package com.dalrivio.publik.mvp.persenter;

import android.content.Context;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.model.IDirInfo;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.publik.mvp.view.ISelectMediaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's media folders (photos or videos), each with its items, off the main
 * thread. Empty folders are left out.
 */
public class SelectMediaPersenter<V extends ISelectMediaView> extends BasePersenter<V> {

    public SelectMediaPersenter(Context context) {
        super(context);
    }

    public void loadMedia(final boolean isVideo) {
        if (view != null) {
            view.showLoading();
        }
        ThreadPoolUtils.executeEx(() -> {
            final List<IDirInfo> dirs = new ArrayList<>();
            IImageList all = ImageManager.makeImageList(context.getContentResolver(), param(isVideo));
            if (all != null) {
                // The map is read before close, since the bucket ids are all this first list is
                // used for.
                Map<String, String> buckets = all.getBucketIds();
                all.close();
                if (buckets != null) {
                    // Folders come out in the map's iteration order; a bucket whose query returns
                    // null is skipped.
                    for (Map.Entry<String, String> bucket : buckets.entrySet()) {
                        // A fresh param per bucket, so the bucket id set on it filters only that
                        // one query.
                        ImageManager.ImageListParam param = param(isVideo);
                        param.mBucketId = bucket.getKey();
                        IImageList list = ImageManager.makeImageList(context.getContentResolver(), param);
                        if (list == null) {
                            continue;
                        }
                        // The map key is passed as the folder's first value and the map value as
                        // its second.
                        IDirInfo dir = new IDirInfo(bucket.getKey(), bucket.getValue());
                        for (int i = 0; i < list.getCount(); i++) {
                            IImage image = list.getImageAt(i);
                            if (image != null && image.isValid()) {
                                dir.getList().add(new ImageItem(image));
                            }
                        }
                        list.close();
                        // A folder whose items were all null or invalid is dropped.
                        if (!dir.getList().isEmpty()) {
                            dirs.add(dir);
                        }
                    }
                }
            }
            // An empty list is posted too when nothing was found or the first query returned null.
            post(() -> view.onSuccess(dirs));
        });
    }

    private static ImageManager.ImageListParam param(boolean isVideo) {
        return isVideo ? ImageManager.allVideos(true, true) : ImageManager.allPhotos(true, true);
    }
}
