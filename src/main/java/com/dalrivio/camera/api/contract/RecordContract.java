/*
 * Activity Result contract that launches RecorderActivity with a slow-motion flag and turns its
 * result into a string. getSynchronousResult returns null at once when the SDK is unavailable, so
 * the standard launcher never reaches createIntent's null return in that case.
 */
package com.dalrivio.camera.api.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.contract.ActivityResultContract;

import com.dalrivio.camera.activity.RecorderActivity;
import com.dalrivio.camera.api.SdkEntry;

public class RecordContract extends ActivityResultContract<Boolean, String> {
    @Override
    public Intent createIntent(Context context, Boolean slowMotion) {
        if (SdkEntry.isSdkUnavailable(context)) {
            return null;
        }
        return RecorderActivity.recorder(context, slowMotion);
    }

    @Override
    public SynchronousResult<String> getSynchronousResult(Context context, Boolean slowMotion) {
        // When the SDK is unavailable, deliver a null result without launching.
        if (SdkEntry.isSdkUnavailable(context)) {
            return new SynchronousResult<>(null);
        }
        return null;
    }

    @Override
    public String parseResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // A picture path is preferred; the video path is read only when the picture path is
            // null or empty.
            String picPath = intent.getStringExtra("intent_key_picture_path");
            if (TextUtils.isEmpty(picPath))
                picPath = intent.getStringExtra("intent_key_video_path");
            return picPath;
        } else if (resultCode == 10) {
            // Result code 10 comes back as the string "10", so callers can tell it apart from a
            // path or a null.
            return Integer.toString(10);
        }
        return null;
    }
}
