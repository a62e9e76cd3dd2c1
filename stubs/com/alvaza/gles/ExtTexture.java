// Stand-in for the video engine's external (OES) GL texture: no GL work is done.
package com.alvaza.gles;

public class ExtTexture {
    private final int id;
    private boolean opaque;
    private boolean flipped;

    public ExtTexture(GLES20Canvas canvas, int target, int textureId) {
        this.id = textureId;
    }

    public int getId() {
        return id;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public void setFlipperVertically(boolean flipped) {
        this.flipped = flipped;
    }

    public void recycle() {
    }
}
