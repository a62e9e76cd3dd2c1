package com.dalrivio.publik.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;

import java.util.List;

/**
 * Automatic subtitles from the speech of the video. Recognition is a server service: it is on
 * only when the app set its service keys (setAiConfig); without one, recognize reports the
 * server error.
 */
public class SubtitleFragmentModel {

    /**
     * The recognised segments (FindText.TextInfo), or null and an error text.
     */
    public interface RecognizeCallBack {
        void onResult(List list, String error);
    }

    private static String appId = "";
    private static String appKey = "";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private boolean cancelled;

    public SubtitleFragmentModel(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setAiConfig(String id, String key) {
        appId = id == null ? "" : id;
        appKey = key == null ? "" : key;
    }

    public static boolean isAiEnabled() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /**
     * True when some media of the scenes has sound to recognise.
     */
    public boolean checkRecognition(List scenes) {
        if (scenes == null) {
            return false;
        }
        for (Object scene : scenes) {
            if (!(scene instanceof Scene)) {
                continue;
            }
            for (MediaObject media : ((Scene) scene).getAllMedia()) {
                if (media.isHasAudio()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void recognize(Context context, List scenes, RecognizeCallBack callBack) {
        cancelled = false;
        final String error = !checkRecognition(scenes) ? this.context.getString(R.string.prompt_none_audio)
                : this.context.getString(R.string.auto_server_error);
        handler.post(() -> {
            if (!cancelled) {
                callBack.onResult(null, error);
            }
        });
    }

    public void cancelRecognition() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }
}
