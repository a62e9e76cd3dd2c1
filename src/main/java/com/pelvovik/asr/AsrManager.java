package com.pelvovik.asr;

import android.content.Context;

import com.pelvovik.asr.internal.AliyunlAsr;
import com.pelvovik.asr.internal.FasterWhisperAsr;
import com.pelvovik.asr.internal.FunAsr;
import com.pelvovik.asr.internal.LocalAsr;
import com.pelvovik.asr.internal.TencentAsr;
import com.pelvovik.asr.internal.IxmeVikAsr;
import com.pelvovik.utils.PathUtils;
import com.alvaza.BaseVirtual;
import com.alvaza.Music;
import com.alvaza.VirtualAudio;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.dalrivio.helper.ExtractAudioHelper;

import java.util.List;

public class AsrManager {
    private static final String TAG = "AsrManager";


    /**
     * 创建asr识别
     *
     * @param asr asr类型，或本地模型路径
     */
    public static IAsr createAsr(String asr, String language) {
        // "funasr" maps to FunAsr only when language is null or "zh". Any other language with
        // "funasr" falls through to FasterWhisperAsr.
        // Tencent-style keys carry the sample rate ("16k_zh"); these engines take the plain code.
        String code = language != null && language.matches("\\d+k_.+") ? language.substring(language.indexOf('_') + 1) : language;
        if ("funasr".equals(asr) && (code == null || "zh".equals(code))) {
            return new FunAsr();
        } else if ("funasr".equals(asr) || "fast-whisper".equals(asr)) {
            return new FasterWhisperAsr(code);
        } else if ("asr_tencent".equals(asr)) {
            return new TencentAsr(language);
        } else if ("asr_write_mall".equals(asr)) {
            return new IxmeVikAsr(language);
        } else if ("asr_aliyun".equals(asr)) {
            return new AliyunlAsr();
        }
        // Any other value is taken as a local model path if it exists on disk. Otherwise
        // TencentAsr is the fallback, so this method never returns null.
        if (FileUtils.isExist(asr)) {
            return new LocalAsr(asr);
        } else {
            return new TencentAsr(language);
        }
    }


    /**
     * 合并音频 并提取出来
     */
    public static void extract(Context context, List<Music> musics, String key, boolean needPcm, MusicMergeCallback callback) {
        VirtualAudio virtualAudio1 = new VirtualAudio(context);
        float max = 0;
        for (Music m : musics) {
            try {
                virtualAudio1.addMusic(m);
                // A music that addMusic refuses is skipped; the later ones are still added and
                // counted in max.
                max = Math.max(max, m.getTimelineEnd());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        String path = PathUtils.getTempFileNameForSdcard("Temp_audio", key);
        // the export format switches only for merged audio longer than 600 seconds
        boolean isLong = needPcm && max > 600.0F;
        virtualAudio1.export(context, path, ExtractAudioHelper.getAudioConfig(isLong), new ExportListener() {
            @Override
            public void onExportStart() {

            }

            @Override
            public boolean onExporting(int progress, int max) {
                // The fraction runs from 0 to 1; for example, 50 of 200 gives 0.25. The 1.0f
                // factor avoids integer division.
                callback.onProgress(1.0f * progress / max);
                return true;
            }


            @Override
            public void onExportEnd(int result, int from, String info) {
                // Reset runs before either callback, on success and on failure alike.
                virtualAudio1.reset();
                if (result >= BaseVirtual.RESULT_SUCCESS) {
                    callback.onSuccess(path);
                } else {
                    callback.onFailed("");
                }
            }
        });
    }

    /**
     * LocalAsr gets "wav"; every other engine gets "mp3".
     */
    public static String getAudioExtension(IAsr asr) {
        return asr instanceof LocalAsr ? "wav" : "mp3";
    }
}
