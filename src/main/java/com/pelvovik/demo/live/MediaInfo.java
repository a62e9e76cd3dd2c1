package com.pelvovik.demo.live;

/**
 * A background picture or video of the live room (material type "bg_matting"): its file, cover,
 * category (subtype) and id on the material server.
 */
public class MediaInfo {
    private final String file;
    private final String cover;
    private final String subtype;
    private final String id;

    public MediaInfo(String file, String cover, String subtype, String id) {
        this.file = file;
        this.cover = cover;
        this.subtype = subtype;
        this.id = id;
    }

    public String getFile() {
        return file;
    }

    public String getCover() {
        return cover;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getId() {
        return id;
    }
}
