package com.dalrivio.music;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * What the host lends the music picker: the video picker of the import tab (input unused,
 * result the picked video's path).
 */
public class MusicEntryHandler {
    private static MusicEntryHandler instance;
    private ActivityResultContract<String, String> videoPickerContract;

    public static synchronized MusicEntryHandler getInstance() {
        if (instance == null) {
            instance = new MusicEntryHandler();
        }
        return instance;
    }

    /** Null when the host gave none; the video import then does nothing. */
    public ActivityResultContract<String, String> getVideoPickerContract() {
        return videoPickerContract;
    }

    public void setVideoPickerContract(ActivityResultContract<String, String> contract) {
        this.videoPickerContract = contract;
    }
}
