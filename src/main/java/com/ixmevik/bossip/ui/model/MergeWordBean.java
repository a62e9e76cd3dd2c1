/*
 * Holds the data of one document merge, read from JSON with Gson: content text, a file name, an
 * ids string, an int type and a URL.
 */
package com.ixmevik.bossip.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 合并文档
 */
public class MergeWordBean {
    /**
     * Each SerializedName fixes the JSON key, so renaming the Java field does not change what Gson
     * reads or writes.
     */
    @SerializedName("content")
    private String content;
    @SerializedName("filename")
    private String filename;
    /**
     * Several ids arrive as one string; splitting them is left to callers.
     */
    @SerializedName("ids")
    private String ids;
    @SerializedName("type")
    private int type;
    @SerializedName("url")
    private String url;

    public String getContent() {
        return content;
    }

    public String getFilename() {
        return filename;
    }

    public String getIds() {
        return ids;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
