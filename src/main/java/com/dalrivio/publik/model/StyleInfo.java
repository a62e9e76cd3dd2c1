package com.dalrivio.publik.model;

/**
 * A bubble (subtitle frame) of the list: server fields, local folder once downloaded, whether it
 * holds only one line (onlyone).
 */
public class StyleInfo {

    public int pid;
    public String code;
    public String caption;
    public String icon;
    public String url;
    public String local_path;
    public boolean isdownloaded;
    public boolean onlyone;

    public String getId() {
        return code;
    }

    public String getName() {
        return caption;
    }

    public String getIcon() {
        return icon;
    }
}
