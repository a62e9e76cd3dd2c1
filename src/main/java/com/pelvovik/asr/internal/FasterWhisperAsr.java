package com.pelvovik.asr.internal;

/**
 * The private faster-whisper cloud, in language (null: detected): a stand-in here, see
 * {@link StandInAsr}.
 */
public class FasterWhisperAsr extends StandInAsr {
    private final String mLanguage;

    public FasterWhisperAsr(String language) {
        mLanguage = language;
    }
}
