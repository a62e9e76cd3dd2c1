/*
 * Holds one font entry as plain data: two font-name strings, an int id, two URL strings and a
 * ready Android Typeface, each with a getter and setter that store values as given with no checks,
 * so null is kept as null.
 */
package com.ixmevik.bossip.ui.model;

import android.graphics.Typeface;

public class FontFamilyBean {
    private String fontNameLinux;
    private String fontNameWindows;
    private int id;
    private String imageUrl;
    private String ossUrl;
    /**
     * Unlike the other fields, nothing here builds this Typeface from the names or URLs, so it
     * stays null until setTypeface is called.
     */
    private Typeface typeface;

    public String getFontNameLinux() {
        return fontNameLinux;
    }

    public void setFontNameLinux(String fontNameLinux) {
        this.fontNameLinux = fontNameLinux;
    }

    public String getFontNameWindows() {
        return fontNameWindows;
    }

    public void setFontNameWindows(String fontNameWindows) {
        this.fontNameWindows = fontNameWindows;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
