package com.pelvovik.utils;

import android.content.Context;

import com.alvaza.models.MediaObject;
import com.pelvovik.model.CollageInfo;

import java.util.List;

/**
 * Thumbnails of the picture-in-picture items: addCollageInfo makes those of one PIP (its first,
 * middle and last frame) in the background and then calls back on the main thread, so the
 * timeline can be drawn again.
 */
public class ThumbNailPIPDownUtils extends ThumbNailDownUtils {
    private static final ThumbNailPIPDownUtils sInstance = new ThumbNailPIPDownUtils();

    public interface Callback {
        void onEnd();
    }

    private ThumbNailPIPDownUtils() {
    }

    public static ThumbNailPIPDownUtils getInstance() {
        return sInstance;
    }

    /** Sets up the thumbnail folder of the cache. */
    public void init(Context context) {
        com.pelvovik.utils.cache.ThumbNailCache.getInstance().init(PathUtils.getRdThumbNail());
    }

    /** Makes the thumbnails of list[index]; callback comes on the main thread (also when there is none). */
    public void addCollageInfo(Context context, List<CollageInfo> list, int index, Callback callback) {
        final MediaObject media = list != null && index >= 0 && index < list.size() ? list.get(index).getMediaObject() : null;
        execute(() -> {
            if (media != null) {
                int start = Utils.s2ms(media.getTrimStart());
                int end = Utils.s2ms(media.getTrimEnd());
                thumb(media, start);
                if (end > start) {
                    thumb(media, (start + end) / 2);
                    thumb(media, end);
                }
            }
            if (callback != null) {
                mHandler.post(callback::onEnd);
            }
        });
    }
}
