/*
 * Callback with one no-argument method, changed(), so the receiver learns of an event but gets no
 * data.
 */
package com.pelvovik.fragment.subtitle.identify.adapter;

public interface InvalidTextCallback {
    void changed();
}
