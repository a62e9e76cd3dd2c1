// Stand-in for the video engine's camera recorder. There is no camera pipeline: prepare() reports
// the camera open and prepared; startRecord() reports the begin and then the recorded time every
// 100 ms; stopRecord() writes a clip of the recorded length at the output path (see ClipWriter)
// and reports the end; shotPicture() writes a picture of the requested size. Callbacks come on the
// main thread. Filter, beauty, flash and zoom settings are only kept.
package com.alvaza.recorder.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Range;
import android.util.Size;
import android.widget.RelativeLayout;

import com.alvaza.Music;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.VisualFilterConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RecorderCore {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long STATUS_INTERVAL_MS = 100;

    private static RecorderConfig config = new RecorderConfig();
    private static IRecorderCallBackShot callback;
    private static boolean prepared;
    private static boolean faceFront;
    private static boolean recording;
    private static boolean flashOn;
    private static boolean mute;
    private static int micFactor = 100;
    private static int orientation;
    private static int recordedTimeMs;
    private static String outputPath;
    private static double speed = 1;
    private static long startedAt;
    private static final List<Music> musics = new ArrayList<>();
    private static final List<EffectInfo> effects = new ArrayList<>();
    private static VisualFilterConfig filter;
    private static float filterValue = 1f;
    private static int whiteBalance;
    private static List<?> toneList;
    private static Object zoomHandler;
    private static RecorderExtraDrawFrameListener previewCallback;
    private static RecorderExtraDrawFrameListener textureCallback;

    private static final Runnable STATUS = new Runnable() {
        @Override
        public void run() {
            if (recording && callback != null) {
                callback.onGetRecordStatus(clipTimeMs(), 1, 0);
                MAIN.postDelayed(this, STATUS_INTERVAL_MS);
            }
        }
    };

    public static void setRecorderConfig(RecorderConfig recorderConfig) {
        config = recorderConfig;
        faceFront = recorderConfig.isEnableFront();
    }

    /** Opens the (absent) camera into container: reports onCamera(1) and onPrepared(1). */
    public static void prepare(RelativeLayout container, IRecorderCallBackShot cb) {
        callback = cb;
        prepared = true;
        MAIN.post(() -> {
            if (callback == cb) {
                cb.onCamera(1, "camera opened");
                cb.onPrepared(1, "prepared");
            }
        });
    }

    /** The next prepare() opens the camera again. */
    public static void resetPrepared() {
        prepared = false;
    }

    public static void cleanUp() {
        MAIN.removeCallbacks(STATUS);
        recording = false;
        prepared = false;
        callback = null;
        musics.clear();
        effects.clear();
    }

    public static void switchCamera() {
        faceFront = !faceFront;
        if (prepared && callback != null) {
            final IRecorderCallBackShot cb = callback;
            MAIN.post(() -> cb.onCamera(1, "camera switched"));
        }
    }

    public static boolean isFaceFront() {
        return faceFront;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static boolean isBeautyEnabled() {
        return config.isEnableBeautify();
    }

    /** extra: unused (callers pass null); speed above 1 records a shorter (faster) clip. */
    public static void startRecord(String path, Object extra, double recordSpeed) {
        if (recording || callback == null) {
            return;
        }
        outputPath = path;
        speed = recordSpeed > 0 ? recordSpeed : 1;
        startedAt = SystemClock.elapsedRealtime();
        recording = true;
        final IRecorderCallBackShot cb = callback;
        MAIN.post(() -> cb.onRecordBegin(1, path));
        MAIN.postDelayed(STATUS, STATUS_INTERVAL_MS);
    }

    /** Ends the clip: writes it at the output path, then onRecordEnd(1, path) or onRecordFailed. */
    public static void stopRecord() {
        if (!recording) {
            return;
        }
        final int clipMs = clipTimeMs();
        recording = false;
        MAIN.removeCallbacks(STATUS);
        final IRecorderCallBackShot cb = callback;
        final String path = outputPath;
        final RecorderConfig cfg = config;
        new Thread(() -> {
            boolean ok;
            try {
                ClipWriter.write(new File(path), cfg.getVideoWidth(), cfg.getVideoHeight(),
                        Math.max(1, cfg.getVideoFrameRate()), clipMs / 1000f);
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            final boolean written = ok;
            MAIN.post(() -> {
                if (cb == null) {
                    return;
                }
                cb.onGetRecordStatus(clipMs, 1, 1);
                if (written) {
                    cb.onRecordEnd(1, path);
                } else {
                    cb.onRecordFailed(-16, "cannot write " + path);
                }
            });
        }, "RecorderCore").start();
    }

    private static int clipTimeMs() {
        return (int) ((SystemClock.elapsedRealtime() - startedAt) / speed);
    }

    /** The time already recorded in earlier clips (ms). */
    public static void setRecordTime(int ms) {
        recordedTimeMs = ms;
    }

    /** Writes a grey JPEG picture of width x height at path; reports onScreenShot(1, path). */
    public static void shotPicture(boolean withEffects, final String path, final int width, final int height, final int quality) {
        final IRecorderCallBackShot cb = callback;
        new Thread(() -> {
            boolean ok = false;
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream os = new FileOutputStream(file)) {
                ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bitmap.recycle();
            }
            final boolean done = ok;
            MAIN.post(() -> {
                if (cb != null) {
                    cb.onScreenShot(done ? 1 : -1, done ? path : null);
                }
            });
        }, "RecorderCore-shot").start();
    }

    /** High-speed capture modes of every camera (frame rate, size, facing). */
    public static List<SlowMotionBean> getSlowMotionList(Context context) {
        List<SlowMotionBean> list = new ArrayList<>();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return list;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                StreamConfigurationMap map = c.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    continue;
                }
                boolean front = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
                for (Size size : map.getHighSpeedVideoSizes()) {
                    for (Range<Integer> fps : map.getHighSpeedVideoFpsRangesFor(size)) {
                        list.add(new SlowMotionBean(fps.getUpper(), size, front));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void addMusic(Music music) {
        musics.add(music);
    }

    public static void clearMusic() {
        musics.clear();
    }

    public static void addFilterEffect(EffectInfo effect) {
        if (effect != null && !effects.contains(effect)) {
            effects.add(effect);
        }
    }

    public static void removeFilterEffect(EffectInfo effect) {
        effects.remove(effect);
    }

    public static void setFilter(VisualFilterConfig config) {
        filter = config;
    }

    public static void setFilterValue(float value) {
        filterValue = value;
    }

    public static void setWhiteBalance(int value) {
        whiteBalance = value;
    }

    public static void setToneList(List<?> tones) {
        toneList = tones;
    }

    public static void setFlashMode(boolean on) {
        flashOn = on;
    }

    public static boolean getFlashMode() {
        return flashOn;
    }

    public static void setMicFactor(int factor) {
        micFactor = factor;
    }

    public static void setMute(boolean muted) {
        mute = muted;
    }

    public static void setOrientation(int degrees) {
        orientation = degrees;
    }

    /** callback: unused (callers pass null). */
    public static void cameraFocus(int x, int y, Object callback) {
    }

    /** The app's pinch-zoom handler (kept; the stand-in has no zoom to drive). */
    public static void setCameraZoomHandler(Object handler) {
        zoomHandler = handler;
    }

    public static void setPreviewCallBack(RecorderExtraDrawFrameListener listener) {
        previewCallback = listener;
    }

    public static void setTextureCallBack(RecorderExtraDrawFrameListener listener) {
        textureCallback = listener;
    }
}
