/*
 * Static entry point that initialises the camera SDK's subsystems and launches RecorderActivity in
 * several modes. init sets the shared initialized flag, which isSdkUnavailable checks along with
 * CPU architecture and app key. buildRecorderIntent and startRecorder honour that check, while the
 * edit, record-only and template launchers do not. getSdkService lazily creates one shared
 * SdkService, whose camera configuration the template launcher changes. scale and videoDuration
 * are static values kept for other code.
 */
package com.dalrivio.camera.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alvaza.AlvaZa;
import com.dalrivio.camera.activity.RecorderActivity;
import com.dalrivio.camera.database.CameraEffectData;
import com.dalrivio.camera.database.RecordEffectLikeData;
import com.dalrivio.camera.helper.RecordLikeData;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.model.EffectManager;
import com.dalrivio.camera.ui.AppConfiguration;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.music.api.MusicEntry;

import java.io.File;

public class SdkEntry {
    public static boolean initialized;
    public static float scale;
    public static float videoDuration;
    /**
     * Created lazily on first use and kept for the life of the process; the creation is not
     * synchronized.
     */
    public static SdkService service;

    /**
     * context must be an Activity because of the cast. This skips the availability check. The
     * recorder reads ae_Info only in a template UI type (4 or 5), so the configuration is set to 4.
     */
    public static void startRecorderWithTemplate(Context context, AETemplateInfo info, int requestCode) {
        // Only the in-memory configuration is changed; nothing is written to preferences as
        // setCameraConfiguration would do.
        getSdkService().getCameraConfiguration().cameraUIType = 4;
        Intent intent = new Intent(context, RecorderActivity.class);
        intent.putExtra("ae_Info", info);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Returns true when the SDK cannot be used. CPU architecture is checked first, then init, then
     * the app key, so the first failing check decides the result.
     */
    public static boolean isSdkUnavailable(Context context) {
        if (!AlvaZa.isSupportCPUArch()) {
            Log.e("CameraSdkEntry", "Not supported CPU architecture!");
            return true;
        }
        if (!initialized) {
            Log.e("CameraSdkEntry", "CameraUISdk not initialized!");
            return true;
        }
        // Only this last check fails without a log message.
        return !AlvaZa.checkAppKey(context);
    }

    public static SdkService getSdkService() {
        if (service == null) {
            service = new SdkService();
        }
        return service;
    }

    /**
     * initialized is set only after every subsystem has been initialised, and this always returns
     * true. An empty rootDir passes null to PathUtils.
     */
    public static boolean init(Context context, String apiKey, String rootDir) {
        AppConfiguration.init(context);
        MusicEntry.init(context);
        PathUtils.init(context, TextUtils.isEmpty(rootDir) ? null : new File(rootDir));
        // The API key is handed on here; init itself never validates it.
        ModeDataUtils.init(apiKey, context);
        RecordLikeData.getInstance().init(context);
        CameraEffectData.getInstance().init(context);
        RecordEffectLikeData.getInstance().init(context);
        EffectManager.getInstance().init();
        initialized = true;
        return true;
    }

    public static void startRecorderForEdit(Context context, int requestCode) {
        Intent intent = new Intent(context, RecorderActivity.class);
        // Like the template launcher, this skips the availability check and casts context to
        // Activity, so any other Context throws ClassCastException.
        intent.putExtra("edit_camera_way", true);
        intent.putExtra("only_mode", 2);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startRecorderOnly(Context context, int requestCode) {
        Intent intent = new Intent(context, RecorderActivity.class);
        intent.putExtra("edit_camera_way", true);
        intent.putExtra("only_mode", 1);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static Intent buildRecorderIntent(Context context) {
        if (isSdkUnavailable(context)) {
            return null;
        }
        return new Intent(context, RecorderActivity.class);
    }

    public static void startRecorder(Context context, int requestCode) {
        Intent intent = buildRecorderIntent(context);
        if (intent == null) {
            return;
        }
        // An Activity with a positive request code gets a result back. An Activity with zero or a
        // negative code starts the recorder without one.
        if (context instanceof Activity && requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires a new task, otherwise
                // the platform rejects the launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void setScale(float scale) {
        SdkEntry.scale = scale;
    }

    /**
     * The duration (seconds) of the video the editor last prepared.
     */
    public static void setVideoDuration(float duration) {
        videoDuration = duration;
    }
}
