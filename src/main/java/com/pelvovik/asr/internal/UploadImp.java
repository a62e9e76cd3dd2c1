/*
 * Uploads a local audio file to a configured server and returns the URL the server assigns to it.
 * uploadAudio first calls getPk to fetch a key from the token endpoint and turns that key into a
 * request token with VEToken. It then posts the file as multipart form data, using a streaming
 * body that reports progress to a listener. Both network steps block. An empty key or a reply code
 * other than 200 yields null, while malformed JSON or a network error surfaces as an exception.
 */
package com.pelvovik.asr.internal;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.template.UploadModel;
import com.pelvovik.utils.ModeDataUtils;
import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.net.HttpClient;
import com.alvaza.base.net.VEToken;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImp {
    private static final String TAG = "UploadImp";
    private static final String KEY_APP_KEY = "appkey";
    private static final String KEY_FILE = "file";

    private final String TOKEN_URL;
    private final String UPLOAD_URL;

    /**
     * Both endpoint URLs are taken once from the UI configuration when the object is built.
     */
    public UploadImp() {
        UIConfiguration uiparams = SdkEntry.getSdkService().getUIConfig();
        TOKEN_URL = uiparams.mUploadTokenUrl;
        UPLOAD_URL = uiparams.mUploadFileUrl;
    }

    /**
     * 获取token
     */
    @WorkerThread
    public String getPk() throws JSONException {
        // An empty response returns null; a body that is not JSON throws JSONException to the
        // caller.
        String s = HttpClient.get(TOKEN_URL, new NameValuePair(KEY_APP_KEY, ModeDataUtils.getAppkey()));
        if (TextUtils.isEmpty(s))
            return null;
        JSONObject res = new JSONObject(s);
        // A missing code counts as 0. When the code is 200, pk wins over token, so a data object
        // holding both keys returns the pk value.
        if (res.optInt("code", 0) == 200) {
            JSONObject data = res.getJSONObject("data");
            if (data == null)
                return null;
            if (data.has("pk")) {
                return data.getString("pk");
            } else if (data.has("token")) {
                return data.getString("token");
            }
        }
        return null;
    }


    @WorkerThread
    public String uploadAudio(Context context, String path) throws JSONException, IOException {
        String pk = getPk();
        if (TextUtils.isEmpty(pk))
            return null;

        // The key from getPk is combined with the app key into the token sent in the token header.
        String token = VEToken.createToken(context, ModeDataUtils.getAppkey(), pk);


        // Two form parts are sent: the file under file, always given the name audio.mp3 whatever
        // its real format, and the app key under appkey.
        MultipartBody m = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(KEY_FILE, "audio.mp3", createCustomRequestBody(new
                        File(path), "upload audio ", new UploadModel.OnTemplateUploadListener() {
                    // Only onProgress does anything, and it only logs; the other callbacks have
                    // empty bodies.
                    @Override
                    public void onProgress(String progress) {
                        LogUtil.i(TAG, "onProgress: " + progress);
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(String error) {

                    }

                    @Override
                    public void createTypeId(String typeId) {

                    }
                })).addFormDataPart(KEY_APP_KEY, ModeDataUtils.getAppkey())
                .build();
        Request requestBd = new Request.Builder()
                .addHeader("token", token)
                .url(UPLOAD_URL)
                .post(m).build();


        // Connect, read and write may each take up to ten minutes before the call fails with an
        // IOException.
        Response response = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES)
                .build()
                .newCall(requestBd)
                .execute();
        String url = null;
        if (response != null) {
            if (response.isSuccessful()) {
                String result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.d(TAG, "uploadAudio: " + result);
                // The method returns data.url only when the JSON code is 200. Because optString
                // has a null default, an absent url also returns null.
                if (jsonObject.optInt("code", 0) == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        url = data.optString("url", null);
                    }
                }
            } else {
                response.close();
            }
        }
        return url;
    }

    private RequestBody createCustomRequestBody(final File file, String title, final UploadModel.OnTemplateUploadListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long current = 0;
                    // Copies the file in chunks of at most 2048 bytes and reports after each
                    // chunk. Example: for a 10000-byte file, the first chunk gives 2048 × 100 /
                    // 10000 = 20.48, logged as "upload audio 20.5 %".
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        current += readCount;
                        listener.onProgress(String.format(Locale.CHINA, "%s%.1f %%", title, current * 100.0f / contentLength()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing after logging lets OkHttp fail the call, and the finally block
                    // still closes the file source.
                    throw e;
                } finally {
                    if (source != null) {
                        try {
                            source.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

            }
        };
    }

}
