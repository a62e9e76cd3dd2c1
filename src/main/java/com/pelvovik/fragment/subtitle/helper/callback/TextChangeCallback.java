package com.pelvovik.fragment.subtitle.helper.callback;

import com.pelvovik.model.WordBaseExt;

/**
 * Told when the text of an edited dubbed (CV) item changed, so its voice can be made again.
 */
public interface TextChangeCallback {
    void onTextChanged(WordBaseExt ext);
}
