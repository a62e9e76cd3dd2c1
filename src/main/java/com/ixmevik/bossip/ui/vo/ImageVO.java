/*
 * Holds one entry of a getImagesList page with two URLs, a cover and the image itself. Both stay
 * null until set.
 */
package com.ixmevik.bossip.ui.vo;

/**
 * A sticker image.
 */
public class ImageVO {
    private String coverUrl;
    private String imageUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
