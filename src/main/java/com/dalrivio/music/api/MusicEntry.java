package com.dalrivio.music.api;

import android.content.Context;

import com.dalrivio.common.api.SdkEntry;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.music.database.ImportData;
import com.dalrivio.music.database.MusicLikeData;

/**
 * Sets up the music picker: its settings, folders and the favourites and imports lists.
 */
public class MusicEntry {
    public static void init(Context context) {
        SdkEntry.getInstance().init(context);
        PathUtils.init(context, null);
        MusicLikeData.getInstance().init(context);
        ImportData.getInstance().init(context);
    }
}
