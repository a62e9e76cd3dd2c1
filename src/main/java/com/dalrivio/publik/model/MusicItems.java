/*
 * Reads the device's audio files from the MediaStore into an in-memory list of MusicItem, in
 * ascending title order, and serves them by index. loadMusicItems clears and refills the list. It
 * skips rows with no path, a duration under 1000 ms or a missing file, and, when extensions are
 * given, any file that does not end in one of them. getMusicItemDuration reads one file's length
 * directly with MediaMetadataRetriever.
 */
package com.dalrivio.publik.model;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The music files of the device, read from the media store (title order). Files that are gone
 * or shorter than one second are left out.
 */
public class MusicItems {

    private final Context context;
    private final List<MusicItem> items = new ArrayList<>();

    public MusicItems(Context context) {
        this.context = context;
    }

    /**
     * Reloads the list. constraints, when given, are file extensions to keep (e.g. "mp3").
     */
    public void loadMusicItems(int groupId, ArrayList constraints) {
        // Because the list is cleared first, a query that throws leaves it empty or partly filled,
        // never holding the old items.
        items.clear();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        // try-with-resources closes the cursor. The query may return null, and the loop condition
        // handles that.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String title = cursor.getString(0);
                String path = cursor.getString(1);
                long duration = cursor.getLong(2);
                // A row whose duration is 999 ms or less is dropped, and so is one whose file no
                // longer exists on disk.
                if (TextUtils.isEmpty(path) || duration < 1000 || !new File(path).exists()) {
                    continue;
                }
                if (constraints != null && !constraints.isEmpty() && !matches(path, constraints)) {
                    continue;
                }
                items.add(new MusicItem(title, path, duration));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean matches(String path, List constraints) {
        String lower = path.toLowerCase();
        for (Object c : constraints) {
            // Matching ignores case and adds the dot, so a constraint "mp3" keeps "Song.MP3" but
            // not "song.mp3x". Null entries are skipped.
            if (c != null && lower.endsWith("." + c.toString().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return items.size();
    }

    public MusicItem get(int index) {
        return items.get(index);
    }

    /**
     * The duration (ms) of a music file, 0 when it cannot be read.
     */
    public static long getMusicItemDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Any failure, including a missing or unparseable duration, gives 0. release runs in
            // every case, and its own errors are ignored.
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
