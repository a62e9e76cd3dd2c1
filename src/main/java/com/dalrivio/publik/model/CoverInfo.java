package com.dalrivio.publik.model;

/**
 * An item of an icon list: its icon and label.
 */
public class CoverInfo {

    private final String icon;
    private final String name;

    public CoverInfo(String icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
