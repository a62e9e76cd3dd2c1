/*
 * Stores the recorder's settings in one private preferences file and turns stored indexes into
 * concrete values: record and picture sizes, the capture limit in ms and a bitrate factor. init
 * must run first, because it keeps the application context and opens the file. Until then every
 * getter returns its default and every setter does nothing. Sizes come from sizeOf, which maps a
 * ratio index and a short side to an even width and height, using the screen's proportions for
 * full screen.
 */
package com.dalrivio.camera.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.alvaza.BaseVirtual;
import com.alvaza.internal.editor.EnhanceVideoEditor;

/**
 * The recorder's stored settings (one preferences file). Ratio indexes: 0 full screen,
 * 1 1:1, 2 3:4, 3 4:3, 4 9:16, 5 16:9. Size indexes: 0 360p, 1 480p, 2 720p, 3 1080p. Duration
 * indexes: 0 15 s, 1 60 s, 2 180 s. The bitrate is in kbps (1000 to 5000).
 */
public class AppConfiguration {
    private static final String PREF_NAME = "vecamera_configuration";
    private static final String KEY_GRID_LINE = "show_grid_line";
    private static final String KEY_RECORD_BUTTON = "record_button";
    private static final String KEY_BITRATE = "record_bitrate";
    private static final String KEY_SIZE_INDEX = "record_size_index";
    private static final String KEY_DURATION_INDEX = "record_duration_index";
    private static final String KEY_SLOW_MOTION_LEVEL = "slow_motion_level";
    private static final String KEY_MATTING_MODEL = "matting_model_type";
    private static final String KEY_MIC_FACTOR = "mic_factor";

    /**
     * Short sides chosen by the stored size index; index 2 (720) is the default and also the
     * fallback for a stored value out of range.
     */
    private static final int[] SHORT_SIDES = {360, 480, 720, 1080};
    /**
     * Capture limits in seconds chosen by the stored duration index; getMaxRecordDuration
     * multiplies the chosen one by 1000.
     */
    private static final int[] DURATIONS = {15, 60, 180};
    private static final int PICTURE_SHORT_SIDE = 1080;

    private static SharedPreferences preferences;
    private static Context appContext;

    /**
     * The application context kept here is also where screenRatio reads the display metrics from.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null before init.
     */
    public static SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * With no preferences yet the default comes back, so reads before init give 2500 kbps, size
     * index 2 and duration index 1.
     */
    private static boolean getBoolean(String key, boolean def) {
        return preferences == null ? def : preferences.getBoolean(key, def);
    }

    private static int getInt(String key, int def) {
        return preferences == null ? def : preferences.getInt(key, def);
    }

    /**
     * Before init the write is dropped without notice; apply queues the write without blocking the
     * caller.
     */
    private static void putInt(String key, int value) {
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }

    private static void putBoolean(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean isShowGridLine() {
        return getBoolean(KEY_GRID_LINE, false);
    }

    public static void setShowGridLine(boolean show) {
        putBoolean(KEY_GRID_LINE, show);
    }

    /**
     * Volume keys act as the shutter.
     */
    public static boolean isRecordButtonEnabled() {
        return getBoolean(KEY_RECORD_BUTTON, false);
    }

    public static void setRecordButtonEnabled(boolean enabled) {
        putBoolean(KEY_RECORD_BUTTON, enabled);
    }

    public static int getRecordBitrate() {
        return getInt(KEY_BITRATE, 2500);
    }

    public static int getRecordSizeIndex() {
        return getInt(KEY_SIZE_INDEX, 2);
    }

    public static int getRecordDurationIndex() {
        return getInt(KEY_DURATION_INDEX, 1);
    }

    /**
     * All three values go through one editor, so they are stored together in a single apply.
     */
    public static void saveRecordParams(int bitrate, int sizeIndex, int durationIndex) {
        if (preferences != null) {
            preferences.edit().putInt(KEY_BITRATE, bitrate).putInt(KEY_SIZE_INDEX, sizeIndex)
                    .putInt(KEY_DURATION_INDEX, durationIndex).apply();
        }
    }

    /**
     * The stored bitrate in whole thousands of kbps, at least 1.
     */
    public static int getBitrateFactor() {
        // Integer division drops the remainder: 2500 gives 2, 5000 gives 5, and 800 gives 0, which
        // is raised to 1.
        return Math.max(1, getRecordBitrate() / 1000);
    }

    /**
     * Microphone gain in percent.
     */
    public static int getMicFactor() {
        return getInt(KEY_MIC_FACTOR, 100);
    }

    /**
     * The capture limit of the stored duration index, in ms.
     */
    public static int getMaxRecordDuration() {
        // The default index 1 gives 60 × 1000 = 60000 ms, and a stored index outside 0..2 also
        // falls back to 60 s.
        int index = getRecordDurationIndex();
        if (index < 0 || index >= DURATIONS.length) {
            index = 1;
        }
        return DURATIONS[index] * 1000;
    }

    public static void setSlowMotionLevel(int level) {
        putInt(KEY_SLOW_MOTION_LEVEL, level);
    }

    public static int getMattingModelType() {
        return getInt(KEY_MATTING_MODEL, 0);
    }

    public static void setMattingModelType(int type) {
        putInt(KEY_MATTING_MODEL, type);
    }

    /**
     * The record size of a ratio index at the stored size index. Sides are even.
     */
    public static BaseVirtual.Size getRecordSize(int ratioIndex) {
        // Example: stored size index 1 with ratio index 2 (3:4) gives short side 480, so 480x640.
        int index = getRecordSizeIndex();
        if (index < 0 || index >= SHORT_SIDES.length) {
            index = 2;
        }
        int[] wh = sizeOf(ratioIndex, SHORT_SIDES[index]);
        return new BaseVirtual.Size(wh[0], wh[1]);
    }

    /**
     * The picture size of a ratio index (short side 1080).
     */
    public static EnhanceVideoEditor.const__2 getPictureSize(int ratioIndex) {
        int[] wh = sizeOf(ratioIndex, PICTURE_SHORT_SIDE);
        EnhanceVideoEditor.const__2 size = new EnhanceVideoEditor.const__2();
        size.width = wh[0];
        size.height = wh[1];
        return size;
    }

    /**
     * Width and height for a ratio index and a short side. Example: 9:16 at 720 gives 720x1280,
     * 4:3 gives 960x720.
     */
    public static int[] sizeOf(int ratioIndex, int shortSide) {
        int w, h;
        switch (ratioIndex) {
            case 1:
                w = shortSide;
                h = shortSide;
                break;
            case 2:
                w = shortSide;
                h = shortSide * 4 / 3;
                break;
            case 3:
                w = shortSide * 4 / 3;
                h = shortSide;
                break;
            case 5:
                w = shortSide * 16 / 9;
                h = shortSide;
                break;
            case 0: {
                // Full screen keeps the short side as the width and divides it by the screen
                // ratio: on a 1080x1920 screen the ratio is 0.5625, so 720 gives 1280. An unknown
                // ratio (0) falls back to 16:9.
                float ratio = screenRatio();
                w = shortSide;
                h = ratio > 0 ? (int) (shortSide / ratio) : shortSide * 16 / 9;
                break;
            }
            case 4:
            // Index 4 and any index not listed give 9:16, with the short side as the width.
            default:
                w = shortSide;
                h = shortSide * 16 / 9;
                break;
        }
        // Clearing the lowest bit rounds each side down to an even number: 9:16 at 480 gives 480 ×
        // 16 / 9 = 853 in integer math, which becomes 852.
        return new int[]{w & ~1, h & ~1};
    }

    /**
     * Screen width / height in portrait; 0 when unknown.
     */
    static float screenRatio() {
        if (appContext == null) {
            return 0;
        }
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Taking the min and max makes the ratio the same in portrait and landscape, so 1920x1080
        // also gives 0.5625.
        int w = Math.min(metrics.widthPixels, metrics.heightPixels);
        int h = Math.max(metrics.widthPixels, metrics.heightPixels);
        return h == 0 ? 0 : w * 1f / h;
    }
}
