// Stands in for the video engine (renderer): voice-change presets of a media's sound.
package com.alvaza.models;

public enum MusicFilterType {
    MUSIC_FILTER_NORMAL, MUSIC_FILTER_BOY, MUSIC_FILTER_GIRL, MUSIC_FILTER_MONSTER, MUSIC_FILTER_CARTOON,
    MUSIC_FILTER_REVERB, MUSIC_FILTER_ECHO, MUSIC_FILTER_ROOM, MUSIC_FILTER_DANCE, MUSIC_FILTER_KTV,
    MUSIC_FILTER_FACTORY, MUSIC_FILTER_ARENA, MUSIC_FILTER_CUSTOM;

    /** The preset with this ordinal; out of range gives MUSIC_FILTER_NORMAL. */
    public static MusicFilterType valueOf(int ordinal) {
        MusicFilterType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : MUSIC_FILTER_NORMAL;
    }
}
