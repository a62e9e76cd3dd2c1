package com.pelvovik.fragment.subtitle.effect;

import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.WordBaseExt;

/**
 * The caption being styled, as the effect panels (jump effect, KTV) see it.
 */
public interface AnimEffectCallback {
    /** Applies an animation of the given slot type (see CaptionAnimType); null removes it. */
    void apply(int type, AnimInfo animInfo);

    CaptionItem getCaptionItem();

    /** The caption being styled. */
    WordBaseExt getWord();

    boolean enableApplyAll();

    void onStrawColor();

    void onSwatchesColor(int color);

    void onTextColor(int color);

    void onTextStrokeColor(int color, float size);

    void onHideColorStraw();
}
