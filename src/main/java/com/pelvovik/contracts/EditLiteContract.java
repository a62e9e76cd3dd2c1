package com.pelvovik.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Opens the lite editor on a ShortVideoInfo; its answer (extra "imgPath") is the exported or
 * saved file, or null when the user left without exporting.
 */
public class EditLiteContract extends ActivityResultContract<ShortVideoInfo, ShortVideoInfo> {
    /** The lite editor activity (registered in the manifest). */
    public static final String EDIT_LITE_ACTIVITY = "com.pelvovik.activity.lite.activity.EditLiteActivity";

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, ShortVideoInfo input) {
        Intent intent = new Intent().setClassName(context, EDIT_LITE_ACTIVITY);
        intent.putExtra("intent_extra_media_path", input);
        return intent;
    }

    @Override
    public ShortVideoInfo parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getParcelableExtra("imgPath");
    }
}
