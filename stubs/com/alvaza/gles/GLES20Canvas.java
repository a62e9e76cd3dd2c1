// Stand-in for the video engine's GL canvas: every call is a no-op (nothing is rendered).
package com.alvaza.gles;

public class GLES20Canvas {
    private int width;
    private int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void beginRenderTarget(RawTexture texture) {
    }

    public void endRenderTarget() {
    }

    public void clearBuffer(float[] argb) {
    }

    public void drawTexture(RawTexture texture, float[] matrix, int x, int y, int w, int h) {
    }

    public void drawTexture(ExtTexture texture, float[] matrix, int x, int y, int w, int h) {
    }

    public void deleteRecycledResources() {
    }

    /** Rotates a 4x4 texture matrix (column-major) by degrees about the texture centre. */
    public static void rotateTextureMatrix(float[] matrix, int degrees) {
        android.opengl.Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0);
        android.opengl.Matrix.rotateM(matrix, 0, degrees, 0, 0, 1);
        android.opengl.Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0);
    }
}
