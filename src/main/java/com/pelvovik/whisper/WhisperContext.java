package com.pelvovik.whisper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the native whisper.cpp context (the library is not in this build): it finds the
 * spoken stretches of the samples by their loudness and answers one sentence for each, as
 * "start|end|text" lines with times in 10 ms units, the form the native context gives
 * ({@link ResultText#ResultText(String)}).
 */
public class WhisperContext {
    private static final int FRAME = WhisperUtils.SAMPLE_RATE / 100;
    /** Quieter than this share of the loudest frame is a pause. */
    private static final float SILENCE = 0.1f;
    /** Pauses shorter than this (frames) do not end a sentence. */
    private static final int MIN_PAUSE = 30;
    private final String mModel;
    private volatile boolean mStop;

    WhisperContext(String model) {
        mModel = model;
    }

    /** The sentences of 16 kHz mono samples; stops early (with what it found) after stop(). */
    public ArrayList<ResultText> transcribeData(float[] samples) {
        ArrayList<ResultText> list = new ArrayList<>();
        for (int[] s : loudStretches(samples)) {
            if (mStop) {
                break;
            }
            list.add(new ResultText(String.format(Locale.ROOT, "%d|%d|Segment %d", s[0], s[1], list.size() + 1)));
        }
        return list;
    }

    /**
     * The loud stretches of 16 kHz mono samples, as {start, end} in 10 ms frames: frames at least
     * a tenth as loud as the loudest, joined across pauses shorter than 0.3 s.
     */
    public static ArrayList<int[]> loudStretches(float[] samples) {
        int frames = samples.length / FRAME;
        float[] rms = new float[frames];
        float max = 0;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = f * FRAME; i < (f + 1) * FRAME; i++) {
                sum += samples[i] * samples[i];
            }
            rms[f] = (float) Math.sqrt(sum / FRAME);
            max = Math.max(max, rms[f]);
        }
        ArrayList<int[]> list = new ArrayList<>();
        int start = -1;
        int lastLoud = -1;
        for (int f = 0; f <= frames; f++) {
            boolean loud = f < frames && max > 0 && rms[f] >= max * SILENCE;
            if (loud) {
                if (start < 0) {
                    start = f;
                }
                lastLoud = f;
            } else if (start >= 0 && (f == frames || f - lastLoud > MIN_PAUSE)) {
                list.add(new int[]{start, lastLoud + 1});
                start = -1;
            }
        }
        return list;
    }

    public String benchMemory(int threads) {
        return "whisper stand-in (" + mModel + "), no native library, threads " + threads;
    }

    public String benchGgmlMulMat(int threads) {
        return "whisper stand-in (" + mModel + "), no native library, threads " + threads;
    }

    public void stop() {
        mStop = true;
    }

    public void release() {
        mStop = true;
    }
}
