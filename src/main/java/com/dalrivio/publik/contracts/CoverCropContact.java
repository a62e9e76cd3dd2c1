package com.dalrivio.publik.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.alvaza.models.Scene;

/**
 * Crops the cover picture to the video's aspect in the editor's crop screen (extras
 * "intent_extra_scene" and "param_default_crop_asp"); the result is the cropped scene, or null.
 */
public class CoverCropContact extends ActivityResultContract<CoverCropContact.ICrop, Scene> {

    /**
     * The scene to crop and the aspect (width / height) to crop it to.
     */
    public static class ICrop {
        final Scene scene;
        final float aspect;

        public ICrop(Scene scene, float aspect) {
            this.scene = scene;
            this.aspect = aspect;
        }
    }

    static final String CROP_ACTIVITY = "com.dalrivio.lite.demo.CropActivity";

    @Override
    public Intent createIntent(Context context, ICrop input) {
        Intent intent = new Intent();
        intent.setClassName(context, CROP_ACTIVITY);
        intent.putExtra("intent_extra_scene", input.scene);
        intent.putExtra("param_default_crop_asp", input.aspect);
        intent.putExtra("show_proportion", false);
        intent.putExtra("hide_mirror", true);
        return intent;
    }

    @Override
    public Scene parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getParcelableExtra("intent_extra_scene");
    }
}
