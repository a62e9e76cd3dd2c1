package com.pelvovik.utils.helper;

import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.handler.ReverseHandler;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.VideoObjectPack;

/**
 * Reverses the trimmed part of a clip: the part is rendered backwards (ReverseHandler) while the
 * loading view shows, and the result is kept on the clip's VideoOb as its reversed counterpart.
 * The callback gets true when that worked.
 */
public class SegmentReverseHelper {

    public interface Callback {
        void onResult(boolean result);
    }

    public static void reverse(MediaObject media, VideoHandlerListener listener, ILoading loading, Callback callback) {
        if (media == null) {
            callback.onResult(false);
            return;
        }
        if (listener != null) {
            listener.onVideoPause();
        }
        android.content.Context context = listener instanceof android.content.Context ? (android.content.Context) listener
                : listener != null && listener.getContainer() != null ? listener.getContainer().getContext() : null;
        if (context == null) {
            callback.onResult(false);
            return;
        }
        if (loading != null) {
            loading.showLoading(context.getString(R.string.edit_menu_segment_reverse));
        }
        final float start = media.getTrimStart(), end = media.getTrimEnd();
        new ReverseHandler(context).reverseVideo(media, reversed -> {
            if (loading != null) {
                loading.hideLoading();
            }
            if (reversed == null) {
                callback.onResult(false);
                return;
            }
            VideoOb videoOb = VideoObHelper.initVideoOb(media);
            videoOb.setVideoObjectPack(new VideoObjectPack(reversed, true, start, end));
            callback.onResult(true);
        });
    }
}
