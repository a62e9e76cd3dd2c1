/*
 * Parses a template JSON string into lists of scenes, sounds, subtitle nodes, filters, effects and
 * overlays, and hands all six to a callback in a single call. Missing top-level arrays leave their
 * lists empty. Scenes are parsed first, because initSceneList resets the shared preview aspect
 * that overlay parsing later relies on. Any JSON, argument or IO failure aborts the parse, skips
 * the callback and returns false.
 */
package com.pelvovik.helper.json;

import android.text.TextUtils;
import android.util.Log;

import com.pelvovik.asr.internal.Util;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.TextNode;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.utils.MiscUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonHelper {

    private static final String TAG = "ParseJsonHelper";
    private static final String SCENE_LIST = "sceneList";
    static final String EFFECT_LIST = "effectList";
    private static final String AUDIO_LIST = "audioList";
    private static final String CAPTION_LIST = "captionList";
    private static final String OVER_LAY_LIST = "overlayList";
    private static final String FILTER_LIST = "filterList";


    /**
     * 解析json 数据
     */
    public static boolean parseJson(String content, Callback callback) {
        // Logs the whole input string at debug level.
        LogUtil.d(TAG, "parseJson: " + content);
        ArrayList<Scene> scenes = new ArrayList<>();
        ArrayList<SoundInfo> soundInfos = new ArrayList<>();
        ArrayList<TextNode> text = new ArrayList<>();
        ArrayList<ExtEffectInfo> effectInfos = new ArrayList<>();
        ArrayList<FilterInfo> filterInfos = new ArrayList<>();
        ArrayList<CollageInfo> collageInfos = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(content);
            // 视频列表
            JSONArray sceneList = json.optJSONArray(SCENE_LIST);
            // This must run before the overlay list, because it resets and then sets
            // JsonHelper.mPreviewAsp.
            if (sceneList != null) {
                initSceneList(sceneList, scenes);
            }

            // 音乐 列表
            JSONArray audioList = json.optJSONArray(AUDIO_LIST);
            if (audioList != null) {
                initAudioList(audioList, soundInfos);
            }

            // 画中画列表
            JSONArray overLayList = json.optJSONArray(OVER_LAY_LIST);
            if (overLayList != null) {
                JsonHelper.initOverLayList(overLayList, collageInfos);
            }


            // 效果 列表
            JSONArray effectList = json.optJSONArray(EFFECT_LIST);
            if (effectList != null) {
                JsonHelper.initEffectList(effectList, effectInfos);
            }

            // 全局 滤镜 列表
            JSONArray filterList = json.optJSONArray(FILTER_LIST);
            if (filterList != null) {
                JsonHelper.initFilterList(filterList, filterInfos);
            }

            // 字幕
            JSONArray captionList = json.optJSONArray(CAPTION_LIST);
            if (captionList != null) {
                // Each caption entry is an SRT file path. Empty entries are skipped, and an
                // IOException from any file aborts the whole parse.
                for (int i = 0; i < captionList.length(); i++) {
                    String caption = captionList.optString(i);
                    if (TextUtils.isEmpty(caption)) {
                        continue;
                    }
                    List<TextNode> textNodes = initSrt(caption);

                    if (!textNodes.isEmpty()) {
                        text.addAll(textNodes);
                    }
                }
            }

            // A null callback is allowed; the method still returns true.
            if (callback != null) {
                callback.onResult(scenes, soundInfos, text, filterInfos, effectInfos, collageInfos);
            }

            return true;

        } catch (JSONException | InvalidArgumentException | IOException e) {
            e.printStackTrace();
            Log.e(TAG, "parseJson: " + e.getMessage());
        }
        return false;
    }

    /**
     * 初始化Srt字幕
     *
     * @param srtFile srt文件路径
     */
    private static List<TextNode> initSrt(String srtFile) throws IOException {
        // The file is opened twice: the charset probe consumes the first stream, so parsing needs
        // a fresh one. An empty detected charset falls back to UTF-8.
        File file = new File(srtFile);
        String srtCharset;
        try (InputStream stream = new FileInputStream(file)) {
            srtCharset = Util.getFileCharset(stream);
        }
        Charset charset;
        if (TextUtils.isEmpty(srtCharset)) {
            charset = StandardCharsets.UTF_8;
        } else {
            charset = Charset.forName(srtCharset);
        }
        try (FileInputStream inputStream = new FileInputStream(file)) {
            return Util.parseSrt(inputStream, charset);
        }
    }


    /**
     * 初始化声音列表
     */
    private static void initAudioList(JSONArray audioList, ArrayList<SoundInfo> infos) {
        // Every entry yields one SoundInfo, with none skipped. Timeline and trim times default to
        // 0 and are converted with MiscUtils.s2ms, and the mix factor defaults to 100.
        for (int i = 0; i < audioList.length(); i++) {
            JSONObject audioJson = audioList.optJSONObject(i);
            SoundInfo soundInfo = new SoundInfo();
            soundInfo.setPath(audioJson.optString(JsonHelper.KEY_PATH));
            float trimStart = (float) audioJson.optDouble("trimStart", 0d);
            float trimEnd = (float) audioJson.optDouble("trimEnd", 0d);
            float from = (float) audioJson.optDouble(JsonHelper.KEY_FROM, 0d);
            float to = (float) audioJson.optDouble(JsonHelper.KEY_TO, 0d);
            int factor = audioJson.optInt("factor", 100);
            soundInfo.setLineTime(MiscUtils.s2ms(from), MiscUtils.s2ms(to));
            soundInfo.setTrimTime(MiscUtils.s2ms(trimStart), MiscUtils.s2ms(trimEnd));
            soundInfo.setMixFactor(factor);
            infos.add(soundInfo);
        }
    }

    /**
     * 初始化场景list
     */
    private static void initSceneList(JSONArray sceneList, ArrayList<Scene> sceneArrayList) throws InvalidArgumentException {
        // Each JSON entry becomes one Scene holding one media. An InvalidArgumentException from
        // initMedia propagates and ends the parse.
        int size = sceneList.length();
        // Reset to 0 so that the first scene's media recomputes the preview aspect.
        JsonHelper.mPreviewAsp = 0;
        for (int i = 0; i < size; i++) {
            JSONObject sceneJson = sceneList.optJSONObject(i);
            Scene scene = new Scene();
            MediaObject mediaObject = JsonHelper.initMedia(sceneJson);
            JsonHelper.initMediaExtra(mediaObject, sceneJson);
            // The last scene gets no transition, because no scene follows it.
            if (i != size - 1) {
                Transition transition = JsonHelper.initTransition(sceneJson);
                scene.setTransition(transition);
            }
            scene.addMedia(mediaObject);
            sceneArrayList.add(scene);
        }
    }


}
