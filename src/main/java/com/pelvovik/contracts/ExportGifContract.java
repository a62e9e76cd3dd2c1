package com.pelvovik.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Makes a GIF of a saved draft in the GIF screen; the answer is the GIF's path, or null when
 * cancelled.
 */
public class ExportGifContract extends ActivityResultContract<ExportGifContract.IParam, String> {
    /** The GIF screen (registered in the manifest). */
    public static final String GIF_ACTIVITY = "com.pelvovik.activity.ExportGifActivity";

    public static class IParam {
        final int draftId;
        final boolean watermark;

        public IParam(int draftId, boolean watermark) {
            this.draftId = draftId;
            this.watermark = watermark;
        }
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, IParam input) {
        Intent intent = new Intent().setClassName(context, GIF_ACTIVITY);
        intent.putExtra("intent_extra_short_id", input.draftId);
        intent.putExtra("msg_export_watermark", input.watermark);
        return intent;
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getStringExtra("edit_result");
    }
}
