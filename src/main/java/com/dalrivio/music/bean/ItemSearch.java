package com.dalrivio.music.bean;

import com.dalrivio.bean.MusicData;

/**
 * A row of the search results: a section title (title set), an item (data set) or the "nothing
 * found" row of a section (neither). type is the section.
 */
public class ItemSearch {
    public final int type;
    public final String title;
    public final MusicData musicData;

    public ItemSearch(int type, String title, MusicData musicData) {
        this.type = type;
        this.title = title;
        this.musicData = musicData;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public MusicData getMusicData() {
        return musicData;
    }
}
