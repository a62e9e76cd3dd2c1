package com.pelvovik.asr.internal;

import com.pelvovik.model.TextNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Captions written by the host ("asr_write_mall"): the given text is laid over the audio, one
 * sentence after the other, each for a share of the time as long as its share of the letters.
 * Without text it answers as the other stand-ins ({@link StandInAsr}).
 */
public class IxmeVikAsr extends StandInAsr {
    private final String mText;

    public IxmeVikAsr(String text) {
        mText = text;
    }

    @Override
    List<TextNode> sentences(float duration) {
        List<String> parts = new ArrayList<>();
        if (mText != null) {
            for (String s : mText.split("(?<=[。！？!?.;；])|[\\r\\n]+")) {
                if (!s.trim().isEmpty()) {
                    parts.add(s.trim());
                }
            }
        }
        if (parts.isEmpty()) {
            return super.sentences(duration);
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
