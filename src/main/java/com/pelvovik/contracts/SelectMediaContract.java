package com.pelvovik.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks media in the editor's album; the answer is the paths of the picked media (empty when
 * cancelled).
 */
public class SelectMediaContract extends ActivityResultContract<SelectMediaContract.IParam, List<String>> {
    /** The album activity (registered in the manifest). */
    public static final String SELECT_MEDIA_ACTIVITY = "com.pelvovik.activity.SelectMediaActivity";

    public static class IParam {
        /** 0 pictures and videos, 1 videos, 2 pictures. */
        final int mode;
        final int maxCount;

        public IParam(int mode, int maxCount) {
            this.mode = mode;
            this.maxCount = maxCount;
        }

        /** multiple: any number of media, otherwise one. */
        public IParam(int mode, boolean multiple) {
            this(mode, multiple ? Integer.MAX_VALUE : 1);
        }
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, IParam input) {
        Intent intent = new Intent().setClassName(context, SELECT_MEDIA_ACTIVITY);
        intent.putExtra("extra_album_mode", input.mode);
        intent.putExtra("extra_max_count", input.maxCount);
        return intent;
    }

    @Override
    public List<String> parseResult(int resultCode, @Nullable Intent intent) {
        List<String> paths = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ArrayList<MediaObject> list = intent.getParcelableArrayListExtra("album_result");
            if (list != null) {
                for (MediaObject mediaObject : list) {
                    paths.add(mediaObject.getMediaPath());
                }
            }
        }
        return paths;
    }
}
