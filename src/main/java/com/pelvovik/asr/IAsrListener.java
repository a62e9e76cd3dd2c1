package com.pelvovik.asr;

import com.pelvovik.model.TextNode;

import java.util.List;

/**
 * Answer of an {@link IAsr}.
 */
public interface IAsrListener {
    /** code: the engine's error code or message. */
    void onFailed(String code);

    /** The recognized sentences (times in seconds). */
    void onSuccess(List<TextNode> textNodes);
}
