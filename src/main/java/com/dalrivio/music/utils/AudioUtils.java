/*
 * Loads the device's audio from the external media store into MusicData items and removes store
 * rows whose file no longer exists on disk. getAudioList walks a title-sorted cursor and builds an
 * item for each existing file. It collects the ids of missing files and passes them to
 * deleteAsync. deleteAsync runs deleteByIds on a pool thread, so the caller gets its list without
 * waiting for the deletions.
 */
package com.dalrivio.music.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.alvaza.VirtualAudio;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.bean.MusicData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioUtils {

    /**
     * The id list is read later on a pool thread, so it is passed as is and not copied.
     */
    public static void deleteAsync(final Context context, final List<Integer> list) {
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                AudioUtils.deleteByIds(context, list);
            }
        });
    }

    /**
     * Reads the audio files from the media store; entries whose file no longer exists are removed.
     */
    public static ArrayList getAudioList(Context context) {
        ArrayList<MusicData> list = new ArrayList<>();
        // 10以上  使用 content://path/uri/id
        boolean upV10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // A null projection returns every column, and the rows come back ordered by TITLE_KEY, so
        // the resulting list follows that order.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        List<Integer> deleteList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

                // The DATA column is a filesystem path, and the item is kept only if that file
                // exists; otherwise its id is queued for deletion.
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if (new File(data).exists()) {
                    // A zero duration from the store triggers a probe of the media itself below.
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    // The content URI (for example the collection URI ending in /42 for id 42) is
                    // used only for the duration probe; the item itself keeps the file path.
                    String path = upV10 ? ContentUris.withAppendedId(uri, id).toString() : data;
                    if (duration == 0) {
                        // The probe result is scaled by 1000 into the millisecond duration field,
                        // so 3.5 becomes 3500.
                        duration = (long) (VirtualAudio.getMediaInfo(path, null) * 1000);
                    }

                    MusicData musicData = new MusicData(data);
                    musicData.setLocalPath(data);
                    musicData.setName(title);
                    musicData.setDuration(duration);

                    list.add(musicData);
                }else{
                    deleteList.add( id);
                }
            }
            cursor.close();
        }
        // Deletion is scheduled only when at least one row was stale, and the list returns without
        // waiting for it.
        if (deleteList.size() > 0) {
            deleteAsync(context, deleteList);
        }
        return list;
    }

    /**
     * Issues one delete per id with an _ID selection, so each call removes at most the matching
     * row; an empty list makes no calls.
     */
    public static void deleteByIds(Context context, List<Integer> ids) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        int size = ids.size();
        for (int i = 0; i < size; i++) {
            Integer id = ids.get(i);
            String where = MediaStore.Audio.Media._ID + " = ? ";
            contentResolver.delete(uri, where, new String[]{"" + id});
        }
    }
}
