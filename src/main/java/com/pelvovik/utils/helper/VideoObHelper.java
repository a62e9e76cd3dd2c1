package com.pelvovik.utils.helper;

import com.alvaza.models.MediaObject;
import com.pelvovik.model.VideoOb;

/**
 * The VideoOb kept in a clip's tag.
 */
public class VideoObHelper {

    private VideoObHelper() {
    }

    /** The clip's VideoOb; one made from the clip as it is cut now when it has none. */
    public static VideoOb initVideoOb(MediaObject media) {
        Object tag = media.getTag();
        if (tag instanceof VideoOb) {
            return (VideoOb) tag;
        }
        VideoOb videoOb = new VideoOb(media);
        media.setTag(videoOb);
        return videoOb;
    }
}
