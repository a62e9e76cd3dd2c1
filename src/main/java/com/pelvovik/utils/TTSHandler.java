/*
 * Turns text into a sound file in two steps on a pool thread: a synthesis request through
 * ModeDataUtils.tts, whose JSON answer must carry code 200 and a data.url, then an HTTP download
 * of that url into a temp file named by PathUtils. The parameter check and start() run on the
 * caller's thread before any work is queued. Results and service or download failures are posted
 * to the main looper through mHandler. mItem supplies the voice and speed for each call, so one
 * handler can be used for several texts.
 */
package com.pelvovik.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.tts.constant.Error;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.TTSItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Speaks a text with a dub's voice: asks the speech service (bossapi/tts/synthesize under the
 * configured ixmeVikUrl) for the sound, keeps it in a local file and reports that file. The
 * callback runs on the main thread.
 */
public class TTSHandler {
    /** No service configured or nothing to say. */
    public static final int ERROR_PARAM = 1;
    /** The service did not answer or refused. */
    public static final int ERROR_SERVICE = 2;
    /** The sound could not be fetched. */
    public static final int ERROR_DOWNLOAD = 3;

    /**
     * Appended straight to ixmeVikUrl with no separator added, so the configured base must end
     * where this relative path can follow.
     */
    private static final String PATH = "bossapi/tts/synthesize";

    public interface Callback {
        void start();

        void success(String path);

        void failed(Error error);
    }

    private final TTSItem mItem;
    private final Callback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TTSHandler(TTSItem item, Callback callback) {
        mItem = item;
        mCallback = callback;
    }

    public void process(Context context, String text) {
        UIConfiguration config = SdkEntry.getSdkService() == null ? null : SdkEntry.getSdkService().getUIConfig();
        String base = config == null ? null : config.ixmeVikUrl;
        // If any of the three is missing, the call ends here with ERROR_PARAM, before start() and
        // before anything reaches the thread pool.
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(text) || mItem == null) {
            mCallback.failed(new Error(ERROR_PARAM, null));
            return;
        }
        mCallback.start();
        ThreadPoolUtils.execute(() -> {
            // Blocking request, which is why it runs on the pool; a null result leaves msg null
            // and leads to ERROR_SERVICE below.
            String result = ModeDataUtils.tts(base + PATH, text, mItem.getVoice(), mItem.getSpeed());
            String url = null;
            String msg = null;
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.optJSONObject("data");
                    // Only an answer with code 200 and a data object yields a url; otherwise the
                    // service's own msg is kept for the error, and a malformed body reports the
                    // parse message instead.
                    if (object.optInt("code") == 200 && data != null) {
                        url = data.optString("url", null);
                    } else {
                        msg = object.optString("msg", null);
                    }
                } catch (JSONException e) {
                    msg = e.getMessage();
                }
            }
            if (TextUtils.isEmpty(url)) {
                fail(ERROR_SERVICE, msg);
                return;
            }
            // The temp file takes its extension from the url, so the saved file keeps the format
            // the service sent.
            String path = PathUtils.getTempFileNameForSdcard("tts", extension(url));
            if (!download(url, path)) {
                fail(ERROR_DOWNLOAD, null);
                return;
            }
            mHandler.post(() -> mCallback.success(path));
        });
    }

    private void fail(int code, String msg) {
        mHandler.post(() -> mCallback.failed(new Error(code, msg)));
    }

    private static String extension(String url) {
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        // Example: .../voice/a.mp3?t=1 loses its query, and its last dot lies after the last
        // slash, giving .mp3; for .../voice/a the last dot is in the host, before the last slash,
        // so the default .wav is used.
        int dot = name.lastIndexOf('.');
        return dot > name.lastIndexOf('/') ? name.substring(dot) : ".wav";
    }

    private static boolean download(String url, String path) {
        HttpURLConnection connection = null;
        File file = new File(path);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any status but 200 fails before the file is opened, so nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // An empty body counts as failure; on an IOException the partly written file is
            // deleted, and the finally closes the connection in every case.
            return file.length() > 0;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
