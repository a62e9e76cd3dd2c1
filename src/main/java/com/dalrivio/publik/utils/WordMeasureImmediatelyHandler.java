package com.dalrivio.publik.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalrivio.publik.model.WordInfoExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures subtitles one after the other on the main thread, reporting progress (0..1) after
 * each; 1 means all are measured.
 */
public class WordMeasureImmediatelyHandler {

    /**
     * Told the share of subtitles measured so far.
     */
    public interface MeasureListener {
        void onProgress(float progress);
    }

    private final MeasureListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WordMeasureImmediatelyHandler(MeasureListener listener) {
        this.listener = listener;
    }

    public void start(List<WordInfoExt> words) {
        final List<WordInfoExt> list = words == null ? new ArrayList<>() : new ArrayList<>(words);
        if (list.isEmpty()) {
            listener.onProgress(1f);
            return;
        }
        measure(list, 0);
    }

    private void measure(final List<WordInfoExt> list, final int index) {
        handler.post(() -> {
            list.get(index).refreshMeasuring();
            listener.onProgress((index + 1) / (float) list.size());
            if (index + 1 < list.size()) {
                measure(list, index + 1);
            }
        });
    }
}
