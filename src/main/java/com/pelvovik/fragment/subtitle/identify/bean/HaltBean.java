/*
 * Holds a pause entry from the edit list; when bClear is set, ClipHelper deletes the bound caption
 * word, its data entry and its PIP.
 */
package com.pelvovik.fragment.subtitle.identify.bean;

import com.pelvovik.model.WordBaseExt;

public class HaltBean {
    public int start;
    public String msg;
    public String type;
    public boolean bClear;
    public WordBaseExt mWordBaseExt;

    public HaltBean(int start, String type, String msg, boolean clear, WordBaseExt ext) {
        this.start = start;
        this.type = type;
        this.msg = msg;
        bClear = clear;
        mWordBaseExt = ext;
    }
}
