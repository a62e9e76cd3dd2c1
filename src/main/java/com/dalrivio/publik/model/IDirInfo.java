package com.dalrivio.publik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A media folder of the device: its bucket id and name, and the items in it.
 */
public class IDirInfo {

    private final String bucketId;
    private final String bucketName;
    private final List<ImageItem> list = new ArrayList<>();

    public IDirInfo(String bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public List<ImageItem> getList() {
        return list;
    }
}
