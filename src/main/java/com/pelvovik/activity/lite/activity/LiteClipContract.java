package com.pelvovik.activity.lite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.api.SdkEntry;

/**
 * The lite editor's "edit" (clip) screen: the full editor opened on the lite draft; the answer is
 * the id of the draft it saved on leaving, or -1.
 */
public class LiteClipContract extends ActivityResultContract<Integer, Integer> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Integer draftId) {
        return SdkEntry.createEditIntent(context).putExtra("intent_extra_short_id", draftId);
    }

    @Override
    public Integer parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return -1;
        }
        return intent.getIntExtra("edit_result_draft_id", -1);
    }
}
