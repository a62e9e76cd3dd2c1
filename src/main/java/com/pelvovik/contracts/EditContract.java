package com.pelvovik.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.models.Scene;
import com.pelvovik.api.SdkEntry;

import java.util.ArrayList;

/**
 * Opens the full editor on a list of scenes. The answer is the editor's result Intent (the draft
 * id or the exported file), or null when it was cancelled.
 */
public class EditContract extends ActivityResultContract<EditContract.IParam, Intent> {

    public static class IParam {
        /** The scenes are an example to export straight away ("example_export"). */
        final boolean exampleExport;
        /** The scenes come from a template import ("example_import"). */
        final boolean exampleImport;
        final ArrayList<Scene> scenes;

        public IParam(boolean exampleExport, boolean exampleImport, ArrayList<Scene> scenes) {
            this.exampleExport = exampleExport;
            this.exampleImport = exampleImport;
            this.scenes = scenes;
        }
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, IParam input) {
        Intent intent = SdkEntry.createEditIntent(context);
        intent.putExtra("example_export", input.exampleExport);
        intent.putExtra("example_import", input.exampleImport);
        intent.putParcelableArrayListExtra("intent_extra_scene", input.scenes);
        return intent;
    }

    @Override
    public Intent parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        return intent != null ? intent : new Intent();
    }
}
