/*
 * Queries the device's photos or videos through ImageManager on a pool thread and wraps each valid
 * image in an ImageItem. The list goes to the attached view on the main thread. The base post
 * drops the result if the view was detached in the meantime.
 */
package com.dalrivio.publik.mvp.persenter;

import android.content.Context;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.publik.mvp.view.IGalleryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all photos or all videos of the device, newest first, off the main thread.
 */
public class GalleryPersenter<V extends IGalleryView> extends BasePersenter<V> {

    public GalleryPersenter(Context context) {
        super(context);
    }

    public void loadData(final boolean isVideo) {
        // Loading is shown only to an attached view, but the query runs either way.
        if (view != null) {
            view.showLoading();
        }
        ThreadPoolUtils.executeEx(() -> {
            final List<ImageItem> items = new ArrayList<>();
            ImageManager.ImageListParam param = isVideo ? ImageManager.allVideos(true, true)
                    : ImageManager.allPhotos(true, true);
            IImageList list = ImageManager.makeImageList(context.getContentResolver(), param);
            // With no list, the loop is skipped and an empty list is still posted.
            if (list != null) {
                for (int i = 0; i < list.getCount(); i++) {
                    IImage image = list.getImageAt(i);
                    // Null or invalid entries are skipped, so items can hold fewer than getCount
                    // entries.
                    if (image != null && image.isValid()) {
                        items.add(new ImageItem(image));
                    }
                }
                list.close();
            }
            post(() -> view.onSuccess(items));
        });
    }
}
