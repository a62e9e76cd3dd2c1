package com.dalrivio.publik.tts;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Speech synthesis for dubbing, on the device's speech engine. The text is written to a sound
 * file in the cache; a preview plays it, a dub reports it through the callback.
 */
public class TtsBasic {

    public boolean isRunning;
    public boolean isSpeaking;

    private final Context context;
    private final AudioPlayer player;
    private final TtsCallback callback;
    private static TextToSpeech shared;
    private static boolean sharedReady;
    private TextToSpeech tts;
    private boolean initSuccess;
    private boolean usesShared;

    /**
     * Starts the device's speech engine ahead, so it is ready when dubbing opens.
     */
    public static synchronized void init(Context context) {
        if (shared == null) {
            shared = new TextToSpeech(context.getApplicationContext(), status -> sharedReady = status == TextToSpeech.SUCCESS);
        }
    }

    public TtsBasic(Context context, AudioPlayer player, TtsCallback callback) {
        this.context = context.getApplicationContext();
        this.player = player;
        this.callback = callback == null ? new TtsCallback() : callback;
        synchronized (TtsBasic.class) {
            tts = shared;
            shared = null;
        }
        usesShared = tts != null;
        if (tts == null) {
            tts = new TextToSpeech(this.context, status -> initSuccess = status == TextToSpeech.SUCCESS);
        }
    }

    /**
     * Whether dubbing can work here: writing speech to a file needs Android 5.0.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public boolean isInitSuccess() {
        return usesShared ? sharedReady : initSuccess;
    }

    /**
     * Synthesizes the text with the voice (a language tag). toFile: a dub, reported through the
     * callback; otherwise a preview, played at once. format and sampleRate name the wanted file.
     */
    public void startSpeak(String text, final boolean toFile, String voice, String format, String sampleRate) {
        if (!isInitSuccess() || tts == null || TextUtils.isEmpty(text)) {
            callback.onError("tts not ready");
            return;
        }
        if (!TextUtils.isEmpty(voice)) {
            tts.setLanguage(Locale.forLanguageTag(voice));
        }
        String ext = TextUtils.isEmpty(format) ? "wav" : format;
        final File file = new File(context.getCacheDir(), "tts_" + System.currentTimeMillis() + "." + ext);
        final String id = file.getName();
        isRunning = true;
        isSpeaking = true;
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                isSpeaking = false;
                if (!isRunning) {
                    return;
                }
                isRunning = false;
                if (toFile) {
                    callback.onSynthesized(file.getAbsolutePath());
                } else if (player != null) {
                    player.play(file.getAbsolutePath());
                }
            }

            @Override
            public void onError(String utteranceId) {
                isSpeaking = false;
                isRunning = false;
                callback.onError(utteranceId);
            }
        });
        tts.synthesizeToFile(text, new Bundle(), file, id);
    }

    public void stop() {
        isSpeaking = false;
        isRunning = false;
        if (tts != null) {
            tts.stop();
        }
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
