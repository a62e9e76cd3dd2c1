package com.dalrivio.camera.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.camera.ui.AppConfiguration;
import com.dalrivio.helper.DateTimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the recorder: time units, tone lists, the gallery and small view helpers.
 */
public class Utils {
    /** Filter ids of the tone adjustments (recorder and editor). */
    public static final int TONE_BRIGHTNESS = -66001, TONE_CONTRAST = -66002, TONE_SATURATION = -66003,
            TONE_SHARPEN = -66004, TONE_TEMPERATURE = -66005, TONE_TINT = -66006, TONE_VIGNETTE = -66007,
            TONE_HIGHLIGHT = -66008, TONE_SHADOW = -66009, TONE_GRAININESS = -66010,
            TONE_LIGHT_SENSATION = -66011, TONE_FADE = -66012, TONE_EXPOSURE = -66013;

    /**
     * Milliseconds to seconds.
     */
    public static float ms2s(int ms) {
        return ms / 1000f;
    }

    /**
     * Seconds to whole milliseconds (rounded).
     */
    public static int s2ms(float s) {
        return Math.round(s * 1000);
    }

    /**
     * One filter config per tone value that is set and not 0, its strength the value.
     */
    public static List<VisualFilterConfig> buildToneList(IMediaParamImp params) {
        List<VisualFilterConfig> list = new ArrayList<>();
        if (params == null) {
            return list;
        }
        addTone(list, TONE_BRIGHTNESS, params.brightness);
        addTone(list, TONE_CONTRAST, params.contrast);
        addTone(list, TONE_SATURATION, params.saturation);
        addTone(list, TONE_SHARPEN, params.sharpen);
        addTone(list, TONE_TEMPERATURE, params.temperature);
        addTone(list, TONE_TINT, params.tint);
        addTone(list, TONE_VIGNETTE, params.vignette);
        addTone(list, TONE_HIGHLIGHT, params.highlight);
        addTone(list, TONE_SHADOW, params.shadow);
        addTone(list, TONE_GRAININESS, params.graininess);
        addTone(list, TONE_LIGHT_SENSATION, params.lightSensation);
        addTone(list, TONE_FADE, params.fade);
        addTone(list, TONE_EXPOSURE, params.exposure);
        return list;
    }

    private static void addTone(List<VisualFilterConfig> list, int id, float value) {
        if (!Float.isNaN(value) && value != 0) {
            VisualFilterConfig config = new VisualFilterConfig(id);
            config.setDefaultValue(value);
            list.add(config);
        }
    }

    /**
     * Templates open by themselves in the template UI types (4 and 5).
     */
    public static boolean shouldShowMenu(int uiType) {
        return uiType == 4 || uiType == 5;
    }

    /**
     * Width / height of a ratio index (see AppConfiguration).
     */
    public static double getAspectRatio(int ratioIndex, Context context) {
        int[] wh = AppConfiguration.sizeOf(ratioIndex, 720);
        return wh[0] * 1.0 / wh[1];
    }

    public static void startLoadingAnimation(ImageView view) {
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    public static View findViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    /** "mm:ss", with "hh:" in front when withHour, and ".d" (tenths) after when withTenths. */
    public static String formatTime(int ms, boolean withHour, boolean withTenths) {
        return DateTimeUtils.formatTime(ms, withHour, withTenths);
    }

    /**
     * Copies a picture into the camera album and returns the copy's path, or path itself when the
     * copy fails.
     */
    public static String copyPictureToAlbum(Context context, String path) {
        return copyToAlbum(path);
    }

    /**
     * Records a picture of the album in the media store; returns path.
     */
    public static String insertPictureToGallery(Context context, String path) {
        insert(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        return path;
    }

    /**
     * Copies a video into the camera album and returns the copy's path, or path itself when the
     * copy fails.
     */
    public static String copyVideoToAlbum(Context context, String path) {
        return copyToAlbum(path);
    }

    /**
     * Records a video of the album in the media store; returns path.
     */
    public static String insertVideoToGallery(Context context, String path) {
        insert(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
        return path;
    }

    private static String copyToAlbum(String path) {
        File src = new File(path);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!src.exists() || (!dir.exists() && !dir.mkdirs())) {
            return path;
        }
        File dst = new File(dir, src.getName());
        if (dst.getAbsolutePath().equals(src.getAbsolutePath())) {
            return path;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return dst.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }

    private static void insert(Context context, String path, Uri collection, String mime) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            context.getContentResolver().insert(collection, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
