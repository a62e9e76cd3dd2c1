package com.dalrivio.camera.model;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * One category of the recorder's server materials, with its icons and background colour.
 */
public class ISortApi extends com.dalrivio.bean.ISortApi {
    public String icon;
    public String iconChecked;
    public String iconUnchecked;
    /** "#RRGGBB" from the sort's extra.bg, or empty. */
    public String bgColor;

    public ISortApi() {
    }

    public ISortApi(String id, String name) {
        super(id, name);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconChecked() {
        return iconChecked;
    }

    public void setIconChecked(String iconChecked) {
        this.iconChecked = iconChecked;
    }

    public String getIconUnchecked() {
        return iconUnchecked;
    }

    public void setIconUnchecked(String iconUnchecked) {
        this.iconUnchecked = iconUnchecked;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * The background colour as an int, or 0 when none or unreadable.
     */
    public int getBgColorValue() {
        if (TextUtils.isEmpty(bgColor)) {
            return 0;
        }
        try {
            return Color.parseColor(bgColor);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
