package com.dalrivio.publik.model.flower;

/**
 * A fancy-text style: its package (zip), preview picture, type and id; or the "none" entry,
 * which shows a drawable.
 */
public class Flower {

    private final String url;
    private final String cover;
    private final String type;
    private final String id;
    private final int drawableId;

    public Flower(int drawableId) {
        this(null, null, "0", "0", drawableId);
    }

    public Flower(String url, String cover, String type, String id) {
        this(url, cover, type, id, 0);
    }

    private Flower(String url, String cover, String type, String id, int drawableId) {
        this.url = url;
        this.cover = cover;
        this.type = type;
        this.id = id;
        this.drawableId = drawableId;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
