package com.pelvovik.model;

import com.alvaza.models.MediaObject;

/**
 * A clip together with its reversed (or original) counterpart: the other media and the source
 * range (seconds) that was reversed.
 */
public class VideoObjectPack {
    public MediaObject mediaObject;
    public boolean isReverse;
    public float originReverseStartTime;
    public float originReverseEndTime;
    public int type;

    public VideoObjectPack(MediaObject mediaObject, boolean isReverse, float originReverseStartTime, float originReverseEndTime) {
        this.mediaObject = mediaObject;
        this.isReverse = isReverse;
        this.originReverseStartTime = originReverseStartTime;
        this.originReverseEndTime = originReverseEndTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
