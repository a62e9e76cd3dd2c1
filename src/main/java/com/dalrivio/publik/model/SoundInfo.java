/*
 * Holds a timeline sound. setPath reads the file's duration and stores it in seconds, while the
 * range fields are in milliseconds. mixFactor starts at 100.
 */
package com.dalrivio.publik.model;

import android.media.MediaMetadataRetriever;

/**
 * A sound on the timeline: its file and duration (s), its range (ms) and its mix volume.
 */
public class SoundInfo {

    private String path;
    private float duration;
    private int start;
    private int end;
    private int mixFactor = 100;

    /**
     * Sets the file and reads its duration.
     */
    public void setPath(String path) {
        this.path = path;
        // The duration is reset to 0 first, so a file whose duration cannot be read does not keep
        // the previous file's value.
        duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) {
                // Metadata gives milliseconds, so "2500" becomes 2.5 seconds.
                duration = Long.parseLong(ms) / 1000f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public float getDuration() {
        return duration;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }
}
