package com.pelvovik.asr.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.VirtualAudio;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.pelvovik.asr.IAsr;
import com.pelvovik.asr.IAsrListener;
import com.pelvovik.model.TextNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the recognition services this build cannot reach (the private FunASR and
 * faster-whisper clouds, Tencent's cloud): it answers from the audio it is given, one sentence
 * every {@value #SEGMENT_SECONDS} seconds of it ({@link #sentences}), on the main thread.
 */
abstract class StandInAsr implements IAsr {
    static final float SEGMENT_SECONDS = 2f;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCancel;

    @Override
    public void process(Context context, IAsrListener listener, String audio) {
        mCancel = false;
        ThreadPoolUtils.execute(() -> {
            float duration = VirtualAudio.getMediaInfo(audio, null);
            if (duration <= 0) {
                mHandler.post(() -> {
                    if (!mCancel) {
                        listener.onFailed("no audio: " + audio);
                    }
                });
                return;
            }
            List<TextNode> list = sentences(duration);
            mHandler.post(() -> {
                if (!mCancel) {
                    listener.onSuccess(list);
                }
            });
        });
    }

    /** The sentences for audio of duration seconds. */
    List<TextNode> sentences(float duration) {
        List<TextNode> list = new ArrayList<>();
        int n = 1;
        for (float start = 0; start < duration; start += SEGMENT_SECONDS, n++) {
            list.add(new TextNode(start, Math.min(duration, start + SEGMENT_SECONDS), "Segment " + n));
        }
        return list;
    }

    @Override
    public void cancel() {
        mCancel = true;
    }
}
