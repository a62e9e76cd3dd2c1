/*
 * Pairs a URL string and an int view type, both fixed at construction, with an Android Uri that
 * the setter can swap afterwards.
 */
package com.ixmevik.bossip.ui.model;

import android.net.Uri;

public class ImageBean {
    private String url;
    private int viewType;
    private Uri uri;

    public ImageBean(String url, int viewType, Uri uri) {
        this.url = url;
        this.viewType = viewType;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Only the uri can change later; url and viewType keep their constructor values.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
