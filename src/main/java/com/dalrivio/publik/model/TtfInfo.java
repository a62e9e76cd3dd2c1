package com.dalrivio.publik.model;

import android.text.TextUtils;

import java.io.File;

/**
 * One font of the list: its code, name, download url, icon, and the local file once downloaded.
 */
public class TtfInfo {

    public String code;
    public String name;
    public String url;
    public String icon;
    public String local_path;

    public boolean isdownloaded() {
        return !TextUtils.isEmpty(local_path) && new File(local_path).exists();
    }
}
