package com.dalrivio.publik.model;

import com.alvaza.base.gallery.IImage;

/**
 * A gallery item and whether the user selected it.
 */
public class ImageItem {

    public IImage image;
    public boolean selected;

    public ImageItem(IImage image) {
        this.image = image;
    }
}
