package com.pelvovik.listener;

import com.alvaza.models.MediaObject;

/**
 * Gets the clip once it has been reversed.
 */
public interface SegmentReverseCallBack {
    void onResult(MediaObject mediaObject);
}
