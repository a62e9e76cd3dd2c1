package com.pelvovik.activity;

import com.pelvovik.model.SoundInfo;

/**
 * What an entry hands to the editor beside its Intent: the music of a music-beat edit, added to a
 * new project's sound track when the editor opens (and cleared when it closes).
 */
public class MainEditIntentHelper {
    public static SoundInfo mBeatsInfo;
}
