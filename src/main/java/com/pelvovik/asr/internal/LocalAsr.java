/*
 * Runs a whisper model on a pool thread, turns its results into TextNodes and posts the answer to
 * the main thread. The current Whisper is kept in a volatile field so that cancel(), called from
 * another thread, can stop the run under way, and the volatile cancel flag, read on the main
 * thread just before each answer is delivered, keeps a cancelled run silent. process clears that
 * flag when it starts, so a cancel from an earlier run does not mute a new one.
 */
package com.pelvovik.asr.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.pelvovik.asr.IAsr;
import com.pelvovik.asr.IAsrListener;
import com.pelvovik.model.CustomException;
import com.pelvovik.model.TextNode;
import com.pelvovik.whisper.OnWhisperListener;
import com.pelvovik.whisper.ResultText;
import com.pelvovik.whisper.Whisper;

import java.util.ArrayList;
import java.util.List;

/**
 * Recognition on the device with a whisper model file (the audio: a wav file), through
 * {@link Whisper}. Answers on the main thread; a failure gives its code (CustomException).
 */
public class LocalAsr implements IAsr {
    private final String mModelPath;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile Whisper mWhisper;
    private volatile boolean mCancel;

    public LocalAsr(String modelPath) {
        mModelPath = modelPath;
    }

    @Override
    public void process(Context context, IAsrListener listener, String audio) {
        mCancel = false;
        ThreadPoolUtils.execute(() -> {
            OnWhisperListener whisperListener = new OnWhisperListener() {
                @Override
                public void onSuccess(ArrayList<ResultText> list) {
                    List<TextNode> nodes = new ArrayList<>();
                    for (ResultText text : list) {
                        nodes.add(text.toTextNode());
                    }
                    // The check runs when the post is handled, not when the result was made, so a
                    // cancel that lands between the two still drops the answer.
                    mHandler.post(() -> {
                        if (!mCancel) {
                            listener.onSuccess(nodes);
                        }
                    });
                }

                @Override
                public void onFail(CustomException e) {
                    mHandler.post(() -> {
                        if (!mCancel) {
                            listener.onFailed(e.getMessage());
                        }
                    });
                }

                @Override
                public void runBenchmark(String systemInfo, String benchGgmlMulMat) {
                }
            };
            Whisper whisper = Whisper.Builder.builder().addListener(whisperListener)
                    .transcribeAudio(audio).loadData(mModelPath).build();
            // A failed build is reported through the same listener, so it too reaches the main
            // thread and obeys the cancel flag.
            if (whisper == null) {
                whisperListener.onFail(new CustomException(8, "no model or audio: " + mModelPath + ", " + audio));
                return;
            }
            // Published before transcribing so cancel() can reach this instance and stop it while
            // transcribeAudio runs on this thread; the field is cleared after release.
            mWhisper = whisper;
            whisper.transcribeAudio();
            whisper.release();
            mWhisper = null;
        });
    }

    @Override
    public void cancel() {
        mCancel = true;
        // Read once into a local because the worker may clear the field between the null check and
        // stop().
        Whisper whisper = mWhisper;
        if (whisper != null) {
            whisper.stop();
        }
    }
}
