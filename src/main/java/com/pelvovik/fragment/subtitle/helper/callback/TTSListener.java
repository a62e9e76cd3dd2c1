package com.pelvovik.fragment.subtitle.helper.callback;

import com.alvaza.tts.constant.Error;
import com.pelvovik.model.WordBaseExt;

/**
 * Result of a text-to-speech run for one text item.
 */
public interface TTSListener {
    void success(WordBaseExt ext);

    void failed(Error error);
}
