package com.pelvovik.listener;

/**
 * Actions of the PIP (collage) panel the editor carries out.
 */
public interface OnCollageListener {
    void onAddWatermark();

    void onCanvasStyle();

    void onExtractMusic();

    /** Shows or hides the PIP album button as the selection requires. */
    void setPipAlbumVisibility();
}
