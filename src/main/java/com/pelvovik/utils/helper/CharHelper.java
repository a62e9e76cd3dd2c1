/*
 * Splits a string into user-perceived characters with the default-locale character BreakIterator,
 * producing one ItemText for each pair of adjacent boundaries.
 */
package com.pelvovik.utils.helper;

import com.pelvovik.model.ItemText;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

public class CharHelper {

    private static final String TAG = "CharHelper";

    public static List<ItemText> toList(String input) {
        String sourceText = input;
        List<ItemText> list = new ArrayList<>();

        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(sourceText);
        int start = iterator.first();
        // Each step takes the text between two consecutive boundaries. charCount is the UTF-16
        // length, so a surrogate-pair emoji or a letter with one combining mark gives 2. Empty
        // input gives an empty list.
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            ItemText info = new ItemText();
            info.text = sourceText.substring(start, end);
            info.charCount = end - start;
            list.add(info);
        }
        return list;
    }

}
