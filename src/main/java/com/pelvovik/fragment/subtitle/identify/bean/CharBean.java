/*
 * Holds one caption character and its index; ClipHelper deletes the characters whose isClear is
 * set and cuts their time from scenes.
 */
package com.pelvovik.fragment.subtitle.identify.bean;

public class CharBean {

    public String text;
    public int index;
    public boolean select = false;
    public boolean isClear = false;

    @Override
    public String toString() {
        return "Bean{" +
                "hash='" + hashCode() + '\'' +
                ", text='" + text + '\'' +
                ", index=" + index +
                ", isClear=" + isClear +
                '}';
    }
}
