package com.pelvovik.asr;

import android.content.Context;

/**
 * A speech recognizer: turns an audio file into timed text.
 */
public interface IAsr {
    /** Recognizes the audio file; the answer comes through listener. */
    void process(Context context, IAsrListener listener, String audio);

    /** Drops the recognition under way: its answer is not given. */
    void cancel();
}
