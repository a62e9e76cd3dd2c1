// Stand-in for the video engine's face-sticker description: the sticker's resource folder.
package com.alvaza.infer.bean;

public class Sticker {
    private final String path;

    public Sticker(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
