package com.pelvovik.asr;

/**
 * Progress and outcome of {@link AsrManager#extract}.
 */
public interface MusicMergeCallback {
    /** 0..1 */
    void onProgress(float progress);

    /** path: the merged audio file. */
    void onSuccess(String path);

    void onFailed(String msg);
}
