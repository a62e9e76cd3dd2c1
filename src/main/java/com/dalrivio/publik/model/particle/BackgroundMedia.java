package com.dalrivio.publik.model.particle;

import com.alvaza.models.MediaObject;

/**
 * A background media file of an AE template.
 */
public class BackgroundMedia {

    final String path;

    public BackgroundMedia(String path) {
        this.path = path;
    }

    /**
     * The media for the file, or null when it cannot be opened.
     */
    public MediaObject toMediaObject() {
        try {
            return new MediaObject(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
