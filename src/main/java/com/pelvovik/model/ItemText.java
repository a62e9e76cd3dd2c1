package com.pelvovik.model;

/**
 * One character as the user sees it (a grapheme), with its length in UTF-16 units.
 */
public class ItemText {
    public String text;
    public int charCount;

    public ItemText() {
    }
}
