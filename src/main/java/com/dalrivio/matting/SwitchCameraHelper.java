package com.dalrivio.matting;

import android.opengl.Matrix;

import com.alvaza.gles.ExtTexture;
import com.alvaza.gles.GLES20Canvas;
import com.alvaza.gles.RawTexture;
import com.alvaza.recorder.api.RecorderCore;

public class SwitchCameraHelper {

    public int width;
    public int height;
    /**
     * Set by start() and cleared by requestSwitch once the requested facing differs from the
     * recorded one.
     */
    public boolean switching;
    public boolean frontFacing;
    public RawTexture switchTexture;
    /**
     * Decremented on every draw or clear call while switching, so it can go negative; it only
     * matters once switching is false.
     */
    public int frameCountdown;
    public RawTexture sourceTexture;
    public GLES20Canvas canvas;

    public SwitchCameraHelper(int width, int height, GLES20Canvas canvas) {
        this.width = width;
        this.height = height;
        this.canvas = canvas;
    }

    public void requestSwitch(boolean isFront) {
        // Ignored unless a switch is running and the facing actually changes.
        if (switching) {
            if (isFront != frontFacing) {
                frontFacing = isFront;
                switching = false;
                frameCountdown = 3;
            }
        }
    }

    /**
     * Requires sourceTexture, so updateSource must have run first. Example: after requestSwitch
     * sets the countdown to 3, calls at 3, 2 and 1 draw, and the next returns 0.
     */
    public int drawSwitchFrame(float[] mtx) {
        int texture = 0;
        if (switching || frameCountdown > 0) {
            frameCountdown--;
            if (switchTexture == null)
                switchTexture = new RawTexture(width, height, false);
            canvas.beginRenderTarget(switchTexture);
            GLES20Canvas.rotateTextureMatrix(mtx, 180);
            sourceTexture.setFlippedVertically(true);
            canvas.drawTexture(sourceTexture, mtx, 0, 0, width, height);
            canvas.endRenderTarget();
            canvas.deleteRecycledResources();
            texture = switchTexture.getId();
        }
        return texture;
    }

    /**
     * Same countdown rule as drawSwitchFrame, but fills the target with transparent black instead
     * of the saved frame, so it needs no sourceTexture.
     */
    public int clearSwitchFrame() {
        int texture = 0;
        if (switching || frameCountdown > 0) {
            frameCountdown--;
            if (switchTexture == null)
                switchTexture = new RawTexture(width, height, false);
            canvas.beginRenderTarget(switchTexture);
            canvas.clearBuffer(new float[]{0, 0, 0, 0});
            canvas.endRenderTarget();
            canvas.deleteRecycledResources();
            texture = switchTexture.getId();
        }
        return texture;
    }

    public void recycleSwitchTexture() {
        if (switchTexture != null) {
            switchTexture.recycle();
            switchTexture = null;
        }
    }

    /**
     * Matrix.setIdentityM overwrites the caller's mtx, so the camera frame is copied without its
     * texture transform.
     */
    public void updateSource(float[] mtx, ExtTexture texture) {
        if (sourceTexture == null) {
            sourceTexture = new RawTexture(width, height, false);
        }
        canvas.beginRenderTarget(sourceTexture);
        Matrix.setIdentityM(mtx, 0);
        canvas.drawTexture(texture, mtx, 0, 0, width, height);
        canvas.endRenderTarget();
        canvas.deleteRecycledResources();
    }

    public void start() {
        switching = true;
        frontFacing = RecorderCore.isFaceFront();
    }

    /**
     * Frees both textures; each is rebuilt lazily at width x height on next use.
     */
    public void release() {
        if (sourceTexture != null) {
            sourceTexture.recycle();
            sourceTexture = null;
        }
        recycleSwitchTexture();
    }
}
