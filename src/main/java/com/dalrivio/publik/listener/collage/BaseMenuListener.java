/*
 * Set of no-argument callbacks, one for each editing action a media menu offers, such as filter,
 * mask, split and trim.
 */
package com.dalrivio.publik.listener.collage;

public interface BaseMenuListener {
    void onBeauty();

    void onReplace();

    void onCopy();

    void onCutout();

    void onMore();

    void onFilter();

    void onVolume();

    void onAlpha();

    void onToning();

    void onMask();

    void onEdit();

    void onFlipHorizontal();

    void onRotate();

    void onFlipVertical();

    void onMixedMode();

    void onSplit();

    void onTrim();

}
