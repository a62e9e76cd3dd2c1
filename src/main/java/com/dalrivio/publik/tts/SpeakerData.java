package com.dalrivio.publik.tts;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A voice for dubbing: its name (a language tag the speech engine takes) and its label.
 */
public class SpeakerData {

    public final String name;
    public final String label;

    public SpeakerData(String name, String label) {
        this.name = name;
        this.label = label;
    }

    /**
     * The voices offered: the device language, then Chinese and English.
     */
    public static ArrayList<SpeakerData> getSpeakers(Context context) {
        Set<Locale> locales = new LinkedHashSet<>();
        locales.add(Locale.getDefault());
        locales.add(Locale.SIMPLIFIED_CHINESE);
        locales.add(Locale.US);
        ArrayList<SpeakerData> list = new ArrayList<>();
        for (Locale locale : locales) {
            list.add(new SpeakerData(locale.toLanguageTag(), locale.getDisplayName()));
        }
        return list;
    }
}
