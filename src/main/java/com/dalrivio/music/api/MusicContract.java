package com.dalrivio.music.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrivio.bean.MusicData;
import com.dalrivio.music.MusicActivity;

/**
 * Opens the music picker; the result is the picked music (with its trim range) and the tab it
 * came from, or null when nothing was picked.
 */
public class MusicContract extends ActivityResultContract<Void, MusicContract.IResult> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Void input) {
        return new Intent(context, MusicActivity.class);
    }

    @Override
    public IResult parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        MusicData data = intent.getParcelableExtra("_music_result_data");
        if (data == null) {
            return null;
        }
        return new IResult(data, intent.getStringExtra("_music_result_type"));
    }

    public static class IResult {
        public final MusicData data;
        /** "music2" or "audio" (sound effects). */
        public final String type;

        public IResult(MusicData data, String type) {
            this.data = data;
            this.type = type;
        }

        public MusicData getData() {
            return data;
        }

        public MusicData getMusicData() {
            return data;
        }

        /** The picked file. */
        public String getPath() {
            return data == null ? null : data.getPath();
        }

        public String getType() {
            return type;
        }
    }
}
