package com.pelvovik.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.models.Scene;

/**
 * Perspective correction of a scene's media in the crop screen; the answer is the corrected scene,
 * or null when cancelled.
 */
public class CorrectionMediaContract extends ActivityResultContract<CorrectionMediaContract.Param, Scene> {
    /** The crop screen (registered in the manifest); "correction" opens it in correction mode. */
    public static final String CROP_ACTIVITY = "com.pelvovik.activity.CropRotateMirrorActivity";

    public static class Param {
        final Scene scene;

        public Param(Scene scene) {
            this.scene = scene;
        }
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Param input) {
        Intent intent = new Intent().setClassName(context, CROP_ACTIVITY);
        intent.putExtra("intent_extra_scene", input.scene);
        intent.putExtra("correction", true);
        return intent;
    }

    @Override
    public Scene parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getParcelableExtra("intent_extra_scene");
    }
}
