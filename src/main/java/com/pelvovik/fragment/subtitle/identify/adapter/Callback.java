package com.pelvovik.fragment.subtitle.identify.adapter;

import com.pelvovik.model.WordBaseExt;

/**
 * A row of a key-word / filler-word list was checked: index of the row and its caption.
 */
public interface Callback {
    void onCheck(int index, WordBaseExt ext);
}
