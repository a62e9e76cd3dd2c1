// Stand-in for the video engine's picture (title image) timeline item.
package com.alvaza.internal.editor.modal;

public class SEO extends VisualM {
    private final String path;
    private final int width;
    private final int height;

    public SEO(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }
}
