package com.dalrivio.camera.model;

import android.text.TextUtils;

import java.io.File;

/**
 * A filter of the server lists. defaultImage is the drawable shown when there is no cover; the
 * caption takes the colour of the filter's sort.
 */
public class WebFilterInfo extends IApiInfo {
    public int defaultImage;
    public String sortId;
    public String sortName;
    public boolean firstInSort;
    public int captionBgColor;

    public WebFilterInfo(int defaultImage, String url, String cover, String name, String localPath, long updatetime) {
        this.defaultImage = defaultImage;
        this.url = url;
        this.cover = cover;
        this.name = name;
        this.localPath = localPath;
        this.updatetime = updatetime;
    }

    public int getDefaultImage() {
        return defaultImage;
    }

    public String getSortId() {
        return sortId;
    }

    public boolean isFirstInSort() {
        return firstInSort;
    }

    /**
     * True when the local copy is there.
     */
    public boolean isExistFile() {
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }
}
