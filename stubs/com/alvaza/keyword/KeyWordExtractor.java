// Stand-in for the video engine's keyword extractor: picks the key word of a line of text. With
// a dictionary (init; one entry a line: "word [frequency] ..."), the dictionary word found in the
// text that is longest and rarest wins; without one, the longest word (CJK runs cut to 4 chars).
package com.alvaza.keyword;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class KeyWordExtractor {
    private static final int MAX_WORD = 8;
    private static final Map<String, Double> dictionary = new HashMap<>();
    private static double totalFrequency;

    public static synchronized void init(Context context, String dictPath) {
        dictionary.clear();
        totalFrequency = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dictPath), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 0 || parts[0].isEmpty()) {
                    continue;
                }
                double freq = 1;
                if (parts.length > 1) {
                    try {
                        freq = Math.max(1, Double.parseDouble(parts[1]));
                    } catch (NumberFormatException ignored) {
                    }
                }
                dictionary.put(parts[0], freq);
                totalFrequency += freq;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The key word (a substring of text), or "" when there is none. */
    public static synchronized String keywordExtract(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        String best = "";
        double bestScore = 0;
        if (!dictionary.isEmpty()) {
            for (int i = 0; i < text.length(); i++) {
                for (int len = 2; len <= MAX_WORD && i + len <= text.length(); len++) {
                    String word = text.substring(i, i + len);
                    Double freq = dictionary.get(word);
                    if (freq != null) {
                        double score = len * Math.log(1 + totalFrequency / freq);
                        if (score > bestScore) {
                            bestScore = score;
                            best = word;
                        }
                    }
                }
            }
            if (!best.isEmpty()) {
                return best;
            }
        }
        for (String token : text.split("[^\\p{L}\\p{N}]+")) {
            String word = token;
            if (!word.isEmpty() && Character.UnicodeScript.of(word.codePointAt(0)) == Character.UnicodeScript.HAN && word.length() > 4) {
                word = word.substring(0, 4);
            }
            if (word.length() > best.length()) {
                best = word;
            }
        }
        return best;
    }
}
