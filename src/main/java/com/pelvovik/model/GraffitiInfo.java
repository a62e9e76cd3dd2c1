package com.pelvovik.model;

import com.pelvovik.model.doodle.DrawInfo;

/**
 * A graffiti layer (a doodle drawn live on the video): the picture file drawn. Rectangles are 0..1 of the preview, angles degrees, times milliseconds.
 */
public class GraffitiInfo extends DrawInfo {

    public GraffitiInfo() {
    }

    @Override
    public GraffitiInfo copy() {
        return copyDrawTo(new GraffitiInfo());
    }
}
