package com.pelvovik.fragment.subtitle.effect.callback;

import com.alvaza.models.caption.CaptionItem;

/**
 * Listener of one text layout panel (horizontal, vertical, marquee).
 */
public interface LayoutCallback2 {
    CaptionItem getCaptionItem();

    void onAlign(int type, int status, int gravity);

    void onSpacing(float wordKerning, float lineSpacing);

    /** The panel is done: close it. */
    void sure();
}
