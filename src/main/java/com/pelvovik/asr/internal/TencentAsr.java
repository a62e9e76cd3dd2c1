package com.pelvovik.asr.internal;

/**
 * Tencent's cloud recognition, with its engine key (e.g. "16k_zh"): a stand-in here, see
 * {@link StandInAsr}.
 */
public class TencentAsr extends StandInAsr {
    private final String mEngine;

    public TencentAsr(String engine) {
        mEngine = engine;
    }
}
