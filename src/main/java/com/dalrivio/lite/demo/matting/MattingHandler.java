/*
 * Declares the calls a matting editor answers: seeking and pausing playback, brush, eraser,
 * feather and zoom settings, keyframed strokes with a refresh flag, inverse and background choice,
 * applying and previewing the matte, and readiness and path queries.
 */
package com.dalrivio.lite.demo.matting;

import com.alvaza.models.MattingStrokeObject;

public interface MattingHandler {
    void onProportion(float pro);

    void setAlpha(float alpha);

    void seekTo(int progress);

    void pauseVideo();

    void addStroke(int keyframe, MattingStrokeObject object, boolean reflash);

    void clearStrokes();

    void setLine(float width);

    void setEraserWidth(float width);

    void setZoomRatio(float v);

    void onPickupColor(boolean enable);

    void setFeatherProgress(int featherWidth);

    void setBrushProgress(int progress);

    String getPath();

    void applyMatting();

    void setInverse(boolean checked);

    void setBackgroundIndex(int backgroundIndex);

    void setBackgroundItem(int index, String template);

    void refreshPreview();

    boolean isReady();
}
