/*
 * Uses an audio export library to pull the sound of a media file into an audio file, reporting
 * progress, completion or failure through a Callback. extract adds the input as music to a virtual
 * audio project and exports it as stereo at 44.1 kHz. getAudioConfig separately builds a video
 * export configuration carrying only audio settings for callers.
 */
package com.dalrivio.helper;

import android.content.Context;

import com.alvaza.BaseVirtual;
import com.alvaza.Music;
import com.alvaza.VirtualAudio;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.VideoConfig;

/**
 * Takes the sound track out of a video (or any media file) into an audio file.
 */
public class ExtractAudioHelper {
    /**
     * onCompressError receives -1 when the input cannot be added, and otherwise the failing result
     * code of the export.
     */
    public interface Callback {
        void onProgress(int progress, int total);

        void onCompressComplete(String pathOutput);

        void onCompressError(int errorCode);
    }

    /**
     * An audio-only export configuration: mono 16 kHz for speech recognition, else stereo 44.1 kHz.
     */
    public static VideoConfig getAudioConfig(boolean speech) {
        VideoConfig config = new VideoConfig();
        if (speech) {
            config.setAudioEncodingParameters(1, 16000, 32000);
        } else {
            config.setAudioEncodingParameters(2, 44100, 128000);
        }
        return config;
    }

    public static void extract(Context context, String input, String output, Callback callback) {
        AudioConfig config = new AudioConfig();
        config.setAudioEncodingParameters(2, 44100, 128000);
        VirtualAudio audio = new VirtualAudio(context);
        Music music = BaseVirtual.createMusic(input);
        try {
            audio.addMusic(music, true);
        } catch (Exception e) {
            callback.onCompressError(-1);
            return;
        }
        audio.export(context, output, config, new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                callback.onProgress(progress, max);
                return true;
            }

            @Override
            public void onExportEnd(int result, int flag, String message) {
                // Results at or above the library's success value count as success, so the output
                // path is passed on; any lower result goes to onCompressError.
                if (result >= BaseVirtual.RESULT_SUCCESS) {
                    callback.onCompressComplete(output);
                } else {
                    callback.onCompressError(result);
                }
            }
        });
    }
}
