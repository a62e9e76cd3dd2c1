package com.pelvovik.asr.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.pelvovik.asr.IAsr;
import com.pelvovik.asr.IAsrListener;
import com.pelvovik.model.TextNode;
import com.pelvovik.whisper.WhisperContext;
import com.pelvovik.whisper.WhisperUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the recognition services this build cannot reach (the private FunASR and
 * faster-whisper clouds, Tencent's cloud): it answers from the audio it is given (the WAV the
 * engine extracts), a placeholder sentence for each loud stretch of it, timed as the stretch
 * ({@link WhisperContext#loudStretches}), on the main thread.
 */
abstract class StandInAsr implements IAsr {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCancel;

    @Override
    public void process(Context context, IAsrListener listener, String audio) {
        mCancel = false;
        ThreadPoolUtils.execute(() -> {
            float[] samples;
            try {
                samples = WhisperUtils.decodeWaveFile(new File(audio));
            } catch (IOException e) {
                samples = new float[0];
            }
            if (samples.length == 0) {
                mHandler.post(() -> {
                    if (!mCancel) {
                        listener.onFailed("no audio: " + audio);
                    }
                });
                return;
            }
            List<TextNode> list = sentences(samples);
            mHandler.post(() -> {
                if (!mCancel) {
                    listener.onSuccess(list);
                }
            });
        });
    }

    /** The sentences for 16 kHz mono samples. */
    List<TextNode> sentences(float[] samples) {
        List<TextNode> list = new ArrayList<>();
        for (int[] s : WhisperContext.loudStretches(samples)) {
            list.add(new TextNode(s[0] / 100f, s[1] / 100f, "Segment " + (list.size() + 1)));
        }
        return list;
    }

    @Override
    public void cancel() {
        mCancel = true;
    }
}
