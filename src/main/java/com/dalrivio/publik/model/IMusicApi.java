package com.dalrivio.publik.model;

/**
 * A music category of the server: id, menu name and icon.
 */
public class IMusicApi {

    private final String id;
    private final String menu;
    private final String icon;

    public IMusicApi(String id, String menu, String icon) {
        this.id = id;
        this.menu = menu;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getMenu() {
        return menu;
    }

    public String getIcon() {
        return icon;
    }
}
