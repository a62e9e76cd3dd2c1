// Stand-in for the video engine's GL texture: no GL work is done; it only holds its size and
// flags (the stand-in recorder never renders frames).
package com.alvaza.gles;

public class RawTexture {
    private static int nextId = 1;
    private final int id;
    private final int width;
    private final int height;
    private final boolean opaque;
    private boolean flippedVertically;

    public RawTexture(int width, int height, boolean opaque) {
        synchronized (RawTexture.class) {
            id = nextId++;
        }
        this.width = width;
        this.height = height;
        this.opaque = opaque;
    }

    public int getId() {
        return id;
    }

    public void setFlippedVertically(boolean flipped) {
        flippedVertically = flipped;
    }

    public void recycle() {
    }
}
