package com.pelvovik.handler;

import com.pelvovik.model.WordBaseExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures the texts that ask for it (bMeasureImmediately) on a worker thread, then tells the
 * owner, so the layout of the text boxes can be redone with the measured sizes.
 */
public class WordMeasureImmediatelyHandler {

    public interface Callback {
        /** On the worker thread, after every pending text was measured. */
        void onMeasured();
    }

    private final Callback mCallback;

    public WordMeasureImmediatelyHandler(Callback callback) {
        mCallback = callback;
    }

    /**
     * Starts measuring the texts of list that ask for it. False when none does (nothing to wait
     * for); true when the callback will follow.
     */
    public boolean measureImmediately(List<? extends WordBaseExt> list) {
        final List<WordBaseExt> pending = new ArrayList<>();
        if (list != null) {
            for (WordBaseExt ext : list) {
                if (ext.bMeasureImmediately) {
                    pending.add(ext);
                }
            }
        }
        if (pending.isEmpty()) {
            return false;
        }
        new Thread(() -> {
            for (WordBaseExt ext : pending) {
                ext.measureImmediatelySync();
                ext.bMeasureImmediately = false;
            }
            if (mCallback != null) {
                mCallback.onMeasured();
            }
        }, "word-measure").start();
        return true;
    }
}
