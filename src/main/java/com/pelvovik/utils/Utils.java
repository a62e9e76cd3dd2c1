package com.pelvovik.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.StickerInfo;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small helpers of the editor: time conversion (the engine counts seconds, the timeline
 * milliseconds), ids, toasts and view look-ups.
 */
public class Utils {
    private static final Random RANDOM = new Random();
    private static final AtomicInteger ID = new AtomicInteger((int) (System.currentTimeMillis() & 0xFFFFFF));

    private Utils() {
    }

    /** Milliseconds to seconds. */
    public static float ms2s(long ms) {
        return ms / 1000f;
    }

    /** Seconds to milliseconds, rounded. */
    public static int s2ms(float s) {
        return Math.round(s * 1000);
    }

    public static void autoToastNormal(Context context, int resId) {
        if (context != null) {
            autoToastNormal(context, context.getString(resId));
        }
    }

    public static void autoToastNormal(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    /** A positive random id for a new item. */
    public static int getRandomId() {
        return RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    /** A new id, different from every id given before in this run. */
    public static int getId() {
        return ID.incrementAndGet();
    }

    /** Index of the category whose id is id in list, or 0 when none has it. */
    public static int getIndex(List<? extends ISortApi> list, String id) {
        if (list != null && id != null) {
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(list.get(i).getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** The background of a rotated media turns with it by whole quarter turns. */
    public static int getBGShowAngle(int angle) {
        int a = ((angle % 360) + 360) % 360;
        return (Math.round(a / 90f) * 90) % 360;
    }

    public static void vibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }

    /** Scrolls scrollView so that view stands in its middle. */
    public static void autoCenter(View view, HorizontalScrollView scrollView) {
        if (view == null || scrollView == null) {
            return;
        }
        int max = scrollView.getChildCount() == 0 ? 0 : Math.max(0, scrollView.getChildAt(0).getWidth() - scrollView.getWidth());
        int x = Math.min(max, Math.max(0, view.getLeft() + view.getWidth() / 2 - scrollView.getWidth() / 2));
        // a scroll of no distance would still hold the next touch until its time ran out
        if (x != scrollView.getScrollX()) {
            scrollView.smoothScrollTo(x, 0);
        }
    }

    /** The distance between the first two pointers, or fallback while fewer than two are down. */
    public static double getDistance(MotionEvent event, double fallback) {
        if (event.getPointerCount() < 2) {
            return fallback;
        }
        return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * The gap (px) between count menu buttons of itemWidth px: gap, but at least min. (count and
     * itemWidth are what the gap was worked out from.)
     */
    public static int increaseDistance(int count, int itemWidth, int min, int gap) {
        return Math.max(min, gap);
    }

    /**
     * Makes bg the blurred background of src: the same part of the same media, filling the
     * canvas (width x height px) and cut to it, blurred by blur (0..1), silent.
     */
    public static void backgroundBlur(MediaObject src, MediaObject bg, float blur, int width, int height) {
        bg.setTimeRange(src.getTrimStart(), src.getTrimEnd());
        bg.setTimelineRange(src.getTimelineFrom(), src.getTimelineTo());
        bg.setSpeed(src.getSpeed());
        bg.setShowRectF(new android.graphics.RectF(0, 0, 1, 1));
        bg.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
        VisualFilterConfig.BlurConfig config = new VisualFilterConfig.BlurConfig(VisualFilterConfig.BlurConfig.BlurType.GAUSSIAN);
        config.setIntensity(blur);
        bg.setBlurConfig(config);
        bg.setMixFactor(0);
    }

    /**
     * After the canvas changed to size (video px), shown in containerSize (px): newSize takes the
     * canvas size, stickers are brought back on it, text styles are measured against it and the
     * PIP media are shown again; then done runs on the main thread.
     */
    public static void onFixResources(int[] size, int[] containerSize, BaseVirtual.Size newSize, EditDataHandler dataHandler,
                                      VirtualVideo video, VirtualVideoView view, Runnable done) {
        if (size != null && size[0] > 0 && size[1] > 0) {
            newSize.set(size[0], size[1]);
        }
        if (containerSize != null && containerSize[0] > 0 && containerSize[1] > 0) {
            CommonStyleUtils.init(containerSize[0], containerSize[1]);
            for (StickerInfo info : dataHandler.getStickerList()) {
                StickerExportHandler.fixStickerParent(info, containerSize[0], containerSize[1]);
            }
        }
        if (video != null) {
            for (CollageInfo info : dataHandler.getCollageList()) {
                if (info.getMediaObject() != null) {
                    video.updatePIPMediaObject(info.getMediaObject());
                }
            }
        }
        if (done != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(done);
        }
    }
}
