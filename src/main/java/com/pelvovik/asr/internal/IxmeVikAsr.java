package com.pelvovik.asr.internal;

import com.pelvovik.model.TextNode;
import com.pelvovik.whisper.WhisperUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the caption-alignment service ("asr_write_mall"), which this build cannot reach:
 * the text the host wrote is laid over the audio, one sentence after the other, each for a share
 * of the time as long as its share of the letters. Without text it answers as the other
 * stand-ins ({@link StandInAsr}).
 */
public class IxmeVikAsr extends StandInAsr {
    private final String mText;

    public IxmeVikAsr(String text) {
        mText = text;
    }

    @Override
    List<TextNode> sentences(float[] samples) {
        float duration = samples.length / (float) WhisperUtils.SAMPLE_RATE;
        List<String> parts = new ArrayList<>();
        if (mText != null) {
            for (String s : mText.split("(?<=[。！？!?.;；])|[\\r\\n]+")) {
                if (!s.trim().isEmpty()) {
                    parts.add(s.trim());
                }
            }
        }
        if (parts.isEmpty()) {
            return super.sentences(samples);
        }
        int total = 0;
        for (String s : parts) {
            total += s.codePointCount(0, s.length());
        }
        List<TextNode> list = new ArrayList<>();
        int done = 0;
        for (String s : parts) {
            float start = duration * done / total;
            done += s.codePointCount(0, s.length());
            list.add(new TextNode(start, duration * done / total, s));
        }
        return list;
    }
}
