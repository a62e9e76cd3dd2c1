package com.dalrivio.publik.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of speech recognition: the recognised segments.
 */
public class FindText {

    /**
     * One recognised segment: its text and its range (ms).
     */
    public static class TextInfo {
        public final String text;
        public final int start;
        public final int end;

        public TextInfo(String text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }
    }

    public final List<TextInfo> list = new ArrayList<>();
}
