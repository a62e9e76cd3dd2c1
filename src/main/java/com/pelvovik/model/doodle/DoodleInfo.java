package com.pelvovik.model.doodle;

/**
 * A doodle (hand drawing) laid over the video: the picture file drawn. Rectangles are 0..1 of the preview, angles degrees, times milliseconds.
 */
public class DoodleInfo extends DrawInfo {

    public DoodleInfo() {
    }

    @Override
    public DoodleInfo copy() {
        return copyDrawTo(new DoodleInfo());
    }
}
