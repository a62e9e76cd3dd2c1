/*
 * Callback for applying a caption's settings to all captions; the two-argument overload defaults
 * to a no-op.
 */
package com.pelvovik.fragment.subtitle.helper.callback;

import com.pelvovik.model.OneKeyPackTemplateInfo;
import com.pelvovik.model.WordBaseExt;

public interface SubApplyCallback {
    void applyAll(WordBaseExt currentInfo);

    default void applyAll(WordBaseExt currentInfo,OneKeyPackTemplateInfo info){

    }
}
