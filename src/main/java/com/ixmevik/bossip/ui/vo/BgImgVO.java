package com.ixmevik.bossip.ui.vo;

/**
 * A variant of a background image offered after picking it: its label and URL.
 */
public class BgImgVO {
    private String name;
    private String url;

    public BgImgVO(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
