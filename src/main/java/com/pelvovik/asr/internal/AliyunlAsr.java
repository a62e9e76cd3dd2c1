/*
 * Performs subtitle recognition on one audio file per process call. process stores the context and
 * listener, and queryTask then reads the file and sends it on a ThreadPoolUtils worker through
 * requestPostJson, which blocks until the HTTP reply arrives. A 2xx reply whose JSON code is 200
 * becomes a list of TextNode entries, which is passed to the listener's onSuccess directly from
 * the worker thread. Failures go out as MSG_FAILED messages through mHandler on the main looper.
 * The mCancel flag set by cancel is checked after the file read and after the request returns; it
 * does not stop a request already in flight.
 */
package com.pelvovik.asr.internal;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.asr.IAsr;
import com.pelvovik.asr.IAsrListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.TextNode;
import com.pelvovik.model.TextWordInfo;
import com.pelvovik.utils.FileUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the whole audio file, base64-encoded in a JSON body, to the ixmeVikUrl service and turns
 * the returned "data" array into TextNode subtitles.
 */
public class AliyunlAsr implements IAsr {
    private static final String TAG = "AliyunlAsr";
    /**
     * Sentinel returned by requestPostJson for an HTTP 401. queryTask detects it by equality and
     * also passes it on as the failure text, so changing it here changes both the check and the
     * message shown.
     */
    private static final String MSG_TOKEN_EXPIRED = "登录信息已过期，请重新登录";
    /**
     * Set by cancel and never cleared, so once cancel is called the instance stays cancelled for
     * any later process call.
     */
    private boolean mCancel = false;

    private final int MSG_FAILED = -200;
    private Context mContext;
    private IAsrListener mIAsrListener;
    private String url;

    /**
     * Bound to the main looper, so onFailed always runs on the main thread. A message whose obj is
     * null falls back to the default failure text; otherwise obj must be a String.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FAILED) {
                String text = msg.obj == null ? "识别字幕失败" : (String) msg.obj;
                mHandler.post(() -> {
                    mIAsrListener.onFailed(text);
                });
            }
        }
    };

    /**
     * The base URL is read once here, so later configuration changes do not reach this instance.
     */
    public AliyunlAsr() {
        UIConfiguration tempalteUiConfigure = SdkEntry.getSdkService().getUIConfig();
        url = tempalteUiConfigure.ixmeVikUrl;
    }

    private void queryTask(String audio) {
        ThreadPoolUtils.execute(() -> {
            File audioFile = new File(audio);
            // If reading fails, the failure is reported and nothing is sent.
            byte[] bArray = new byte[0];
            try {
                bArray = FileUtils.readFileByBytes(audioFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                if (!mCancel) mHandler.sendEmptyMessage(MSG_FAILED);
                return;
            }
            String encodedText;
            // java.util.Base64 exists only from API 26 (Android O); older devices use the
            // project's own encoder through the same getEncoder call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                encodedText = Base64.getEncoder().encodeToString(bArray);
            } else {
                encodedText = com.pelvovik.utils.Base64.getEncoder().encodeToString(bArray);
            }
            try {
                // On an IOException, requestPostJson returns null, and for non-2xx codes other
                // than 401 it returns a fixed failure text. In the null case the string is empty,
                // so MSG_FAILED is sent with no text and the handler shows its default. The fixed
                // failure text is not JSON, so new JSONObject throws and the catch sends
                // MSG_FAILED as well.
                String queryStr = requestPostJson(encodedText);
                LogUtil.i(TAG, "queryTask: " + queryStr);
                if (!mCancel) {
                    if (MSG_TOKEN_EXPIRED.equals(queryStr)) {
                        mHandler.obtainMessage(MSG_FAILED, queryStr).sendToTarget();
                    } else if (!TextUtils.isEmpty(queryStr)) {
                        JSONObject res = new JSONObject(queryStr);

                        // A missing or non-integer code counts as -1, so only an explicit 200
                        // counts as success. Any other JSON body is passed on unchanged as the
                        // failure text.
                        if (res.optInt("code", -1) == 200) {
                            JSONArray data = res.optJSONArray("data");

                            List<TextNode> list = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {

                                JSONObject sub = data.optJSONObject(i);

                                TextNode textNode = new TextNode();
                                textNode.setBegin(Utils.ms2s(sub.optInt("start")));
                                // Unlike the other fields, end is read with getInt. A segment
                                // without end therefore throws JSONException and fails the whole
                                // result instead of defaulting to 0.
                                textNode.setEnd(Utils.ms2s(sub.getInt("end")));
                                textNode.setText(sub.optString("content"));
                                textNode.setSpecialEffectId(sub.optInt("specialEffect"));
                                textNode.setKeyWordAnimId(sub.optInt("keyEffect"));
                                textNode.setKeyWordSoundId(sub.optInt("keySoundEffect"));
                                textNode.setKeyWord(sub.optString("keyWord"));

                                JSONArray words = sub.optJSONArray("words");
                                if (null != words && words.length() > 0) {

                                    ArrayList<TextWordInfo> mWordInfoList = new ArrayList<>(words.length());
                                    for (int i1 = 0; i1 < words.length(); i1++) {
                                        JSONObject wordsJSONObject = words.optJSONObject(i1);
                                        TextWordInfo textWordInfo = new TextWordInfo();
                                        textWordInfo.setStartTime(wordsJSONObject.optInt("startTime"));
                                        textWordInfo.setEndTime(wordsJSONObject.optInt("endTime"));
                                        textWordInfo.setText(wordsJSONObject.optString("text"));
                                        // index is copied as the raw JSON value, so it may be a
                                        // number, a string, or null when the key is absent.
                                        textWordInfo.setIndex(wordsJSONObject.opt("index"));
                                        textWordInfo.setBreakIndex(wordsJSONObject.optInt("breakIndex"));
                                        textWordInfo.setKeyword(wordsJSONObject.optBoolean("keyword"));
                                        mWordInfoList.add(textWordInfo);
                                    }
                                    textNode.setWords(mWordInfoList);
                                }

                                list.add(textNode);
                            }
                            // Runs on the worker thread rather than through mHandler, so a
                            // listener that touches views must switch threads itself.
                            mIAsrListener.onSuccess(list);
                        } else {
                            mHandler.obtainMessage(MSG_FAILED, queryStr).sendToTarget();
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_FAILED);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_FAILED);
            }
        });
    }

    private String requestPostJson(String encodedText) {
        Map<String, String> params = new HashMap<>(1);
        params.put("text", encodedText);

        String s = new Gson().toJson(params);


        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        String token = SdkEntry.getSdkService().getIxmeVikToken();
        RequestBody requestBody = RequestBody.create(s, MediaType.get("application/json; charset=utf-8"));
        // The path is appended to url with no separator, so the configured base URL must end with
        // a slash.
        Request request = new Request.Builder()
                .url(url + "bossapi/subtitle/getTimeLineByUrl")
                .header("Authorization", token)
                .post(requestBody)
                .build();

        String msg = null;
        // try-with-resources closes the response on every path. The body is read inside the block
        // because it cannot be read after the response is closed.
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                msg = response.body().string();
            } else {
                if (response.code() == 401) {
                    msg = MSG_TOKEN_EXPIRED;
                } else {
                    msg = "识别字幕失败";
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public void cancel() {
        mCancel = true;
    }

    @Override
    public void process(Context context, IAsrListener iAsrListener, String audio) {
        mContext = context;
        mIAsrListener = iAsrListener;
        queryTask(audio);
    }
}
