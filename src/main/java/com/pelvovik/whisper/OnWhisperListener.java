package com.pelvovik.whisper;

import com.pelvovik.model.CustomException;

import java.util.ArrayList;

/**
 * Answers of {@link Whisper}.
 */
public interface OnWhisperListener {
    void onSuccess(ArrayList<ResultText> list);

    /** Codes: 7 cancelled, 8 model or audio failure. */
    void onFail(CustomException e);

    void runBenchmark(String systemInfo, String benchGgmlMulMat);
}
