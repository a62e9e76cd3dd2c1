package com.dalrivio.publik.model;

/**
 * An entry of "my music": the music it shows.
 */
public class MyMusicInfo {

    private final WebMusicInfo info;

    public MyMusicInfo(WebMusicInfo info) {
        this.info = info;
    }

    public WebMusicInfo getInfo() {
        return info;
    }
}
