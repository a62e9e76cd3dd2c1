/*
 * Wraps a whisper model context. Builder collects the model source, audio path, listener and
 * optional benchmark, and build() loads the model synchronously before returning. transcribeAudio
 * then decodes the wave file, transcribes the samples into ResultText segments and reports them
 * through OnWhisperListener. The volatile context field is shared with stop() and release(), which
 * null it so that a transcription in progress reports cancellation instead of success.
 */
package com.pelvovik.whisper;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.pelvovik.model.CustomException;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 识别
 */
public class Whisper {

    /**
     * Volatile so that a stop() or release() on another thread is seen by transcribeAudio; null
     * means not loaded, failed or stopped.
     */
    private volatile WhisperContext whisperContext;
    private OnWhisperListener listener;
    private final String musicPath;

    private Whisper(String musicPath) {
        this.musicPath = musicPath;
    }

    /**
     * Any exception from context creation is swallowed and reported as CustomException code 8
     * through the listener, which must be set first; with no listener only the null context shows
     * the failure.
     */
    private void loadData(String modelPath) {
        WhisperUtils.initWhisperLib();
        try {
            // create the whisper context
            whisperContext = WhisperUtils.createContextFromFile(modelPath);
        } catch (Exception e) {
            whisperContext = null;
        }
        if (whisperContext == null) {
            if (listener != null)
                listener.onFail(new CustomException(8, "Model loading failed：" + modelPath));
        }
    }

    /**
     * Works like the file-based loader, but reads the model through the given AssetManager.
     */
    private void loadData(AssetManager assetManager, String modelPath) {
        WhisperUtils.initWhisperLib();
        try {
            // create the whisper context
            whisperContext = WhisperUtils.createContextFromAsset(assetManager, modelPath);
        } catch (Exception e) {
            whisperContext = null;
        }
        if (whisperContext == null) {
            if (listener != null)
                listener.onFail(new CustomException(8, "Model loading failed：" + modelPath));
        }
    }

    /**
     * Reports to the listener even when no model loaded, passing null for both results.
     */
    private void runBenchmark(int threads) {
        String systemInfo = null, benchGgmlMulMat = null;
        if (whisperContext != null) {
            systemInfo = whisperContext.benchMemory(threads);
            benchGgmlMulMat = whisperContext.benchGgmlMulMat(threads);
        }
        if (listener != null)
            listener.runBenchmark(systemInfo, benchGgmlMulMat);
    }

    private void setListener(OnWhisperListener listener) {
        this.listener = listener;
    }

    /**
     * release() and stop() differ only in the context call they make; both null the field.
     */
    public void release() {
        if (whisperContext != null)
            whisperContext.release();
        whisperContext = null;
    }

    public void stop() {
        if (whisperContext != null)
            whisperContext.stop();
        whisperContext = null;
    }

    /**
     * Does nothing if the model failed to load or was stopped. The context is checked again after
     * transcribeData because stop() may null it during the call; the listener then gets code 7
     * "取消" instead of the results.
     */
    public void transcribeAudio() {
        if (whisperContext != null) {
            try {
                float[] samples = WhisperUtils.decodeWaveFile(new File(musicPath));
                ArrayList<ResultText> resultTexts = whisperContext.transcribeData(samples);
                if (listener != null) {
                    if (whisperContext == null) {
                        listener.onFail(new CustomException(7, "取消"));
                    } else {
                        listener.onSuccess(resultTexts);
                    }
                }
            } catch (IOException e) {
                // Only IO errors from decoding or transcription are caught; they are reported as
                // code 8 with the exception message.
                if (listener != null)
                    listener.onFail(new CustomException(8, e.getMessage()));
            }
        }
    }

    public static class Builder {
        private OnWhisperListener listener;
        private String musicPath;
        private String modelPath;
        private AssetManager assets;
        /**
         * The thread count defaults to 6 and is used only when runBenchmark was requested.
         */
        private int threads = 6;
        private boolean benchmark;

        public static Builder builder() {
            return new Builder();
        }

        public Builder addListener(OnWhisperListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder runBenchmark(int threads) {
            this.threads = threads;
            this.benchmark = true;
            return this;
        }

        public Builder transcribeAudio(String musicPath) {
            this.musicPath = musicPath;
            return this;
        }

        public Builder loadData(String modelPath) {
            this.modelPath = modelPath;
            return this;
        }

        public Builder loadData(AssetManager assets, String modelPath) {
            this.assets = assets;
            this.modelPath = modelPath;
            return this;
        }

        public Whisper build() {
            // Returns null when no model path is set or the audio file is missing, before any
            // loading. The listener is attached before loading, so model-load failures and
            // benchmark results reach it during build.
            if (TextUtils.isEmpty(modelPath))
                return null;
            if (!PathUtils.fileExists(musicPath))
                return null;
            Whisper whisper = new Whisper(musicPath);
            whisper.setListener(listener);
            if (assets == null) {
                whisper.loadData(modelPath);
            } else {
                whisper.loadData(assets, modelPath);
            }
            if (benchmark)
                whisper.runBenchmark(threads);
            return whisper;
        }


    }
}
