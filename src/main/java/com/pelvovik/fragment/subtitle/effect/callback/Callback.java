package com.pelvovik.fragment.subtitle.effect.callback;

import com.alvaza.models.caption.CaptionItem;

/**
 * The caption panel as its layout panel sees it: where sub-panels go, and alignment/spacing.
 */
public interface Callback {
    int getContainerId();

    CaptionItem getCaptionItem();

    void onAlign(int type, int status, int gravity);

    void onSpacing(float wordKerning, float lineSpacing);
}
