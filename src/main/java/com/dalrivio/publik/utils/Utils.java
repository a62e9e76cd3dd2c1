package com.dalrivio.publik.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alvaza.VirtualVideoView;
import com.alvaza.base.gallery.IImage;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.dalrivio.publik.model.ITimeLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

/**
 * Small helpers of the editing library: time conversions (seconds on the engine side,
 * milliseconds on the UI side), lookups in timeline lists, flips, covers and album saving.
 */
public class Utils {

    private static final Random RANDOM = new Random();
    private static int lastId;

    /**
     * Seconds to milliseconds, rounded.
     */
    public static int s2ms(float seconds) {
        return Math.round(seconds * 1000);
    }

    /**
     * Milliseconds to seconds.
     */
    public static float ms2s(long ms) {
        return ms / 1000f;
    }

    /**
     * Length of the media covered by one thumbnail at the given zoom, in milliseconds.
     */
    public static int getThumbDuration(float zoom) {
        return Math.max(1, (int) (1000 / (zoom <= 0 ? 1 : zoom)));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A short vibration, as feedback when an item is picked up for dragging.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(50);
        }
    }

    /**
     * A fresh id for a new timeline item: positive and never the same as the one before.
     */
    public static synchronized int generateId() {
        int id;
        do {
            id = RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1;
        } while (id == lastId);
        lastId = id;
        return id;
    }

    /**
     * Index of the item with this id, or -1.
     */
    public static int indexOfId(List list, int id) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (item instanceof ITimeLine && ((ITimeLine) item).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The item under the position (ms): the one with this id when id is not -1, otherwise the
     * first whose range holds the position. Null when none does.
     */
    public static Object findItem(List list, int position, int id) {
        if (list == null) {
            return null;
        }
        for (Object item : list) {
            if (!(item instanceof ITimeLine)) {
                continue;
            }
            ITimeLine line = (ITimeLine) item;
            if (id != -1) {
                if (line.getId() == id) {
                    return item;
                }
            } else if (line.getStart() <= position && position <= line.getEnd()) {
                return item;
            }
        }
        return null;
    }

    /**
     * The effect under the position (ms), skipping the one with filter id skipId (-1 skips none).
     */
    public static EffectInfo findEffect(List<EffectInfo> list, int position, int skipId) {
        if (list == null) {
            return null;
        }
        for (EffectInfo info : list) {
            if (skipId != -1 && info.getFilterId() == skipId) {
                continue;
            }
            if (s2ms(info.getStartTime()) <= position && position <= s2ms(info.getEndTime())) {
                return info;
            }
        }
        return null;
    }

    /**
     * True when both lists hold the same items in the same order.
     */
    public static boolean isEqualList(List a, List b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The flip after a vertical (upside-down) flip of the current one.
     */
    public static FlipType getUpDownFlipType(MediaObject media) {
        FlipType type = media.getFlipType();
        if (type == FlipType.FLIP_TYPE_VERTICAL) {
            return FlipType.FLIP_TYPE_NONE;
        } else if (type == FlipType.FLIP_TYPE_HORIZONTAL) {
            return FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        } else if (type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            return FlipType.FLIP_TYPE_HORIZONTAL;
        }
        return FlipType.FLIP_TYPE_VERTICAL;
    }

    /**
     * The flip after a horizontal (mirror) flip of the current one.
     */
    public static FlipType getLeftRightFlipType(MediaObject media) {
        FlipType type = media.getFlipType();
        if (type == FlipType.FLIP_TYPE_HORIZONTAL) {
            return FlipType.FLIP_TYPE_NONE;
        } else if (type == FlipType.FLIP_TYPE_VERTICAL) {
            return FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        } else if (type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            return FlipType.FLIP_TYPE_VERTICAL;
        }
        return FlipType.FLIP_TYPE_HORIZONTAL;
    }

    /**
     * An angle brought into 0..359.
     */
    public static int normalizeAngle(int angle) {
        int a = angle % 360;
        return a < 0 ? a + 360 : a;
    }

    /**
     * The crop rectangle after the frame turns 90 degrees clockwise.
     */
    public static RectF getRotatedCrop(RectF crop, RectF photo) {
        float height = photo.height();
        float left = crop.left - photo.left;
        float top = crop.top - photo.top;
        float right = crop.right - photo.left;
        float bottom = crop.bottom - photo.top;
        return new RectF(height - bottom, left, height - top, right);
    }

    /**
     * A content:// or file:// address turned into a file path; a plain path is returned as is.
     */
    public static String resolvePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return path;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (android.database.Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(0);
                if (!TextUtils.isEmpty(data)) {
                    return data;
                }
            }
        } catch (Exception ignored) {
        }
        return path;
    }

    /**
     * A gallery item that is a readable, non-empty file.
     */
    public static boolean isValidVideo(IImage image) {
        if (image == null || TextUtils.isEmpty(image.getDataPath())) {
            return false;
        }
        File file = new File(image.getDataPath());
        return file.exists() && file.length() > 0;
    }

    /**
     * Copies an image file into the public Pictures folder and lets the gallery index it. False:
     * nothing was saved.
     */
    public static boolean saveToAlbum(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        String name = new File(path).getName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, name.endsWith(".png") ? "image/png" : "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (InputStream in = new FileInputStream(path);
                 OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                copy(in, out);
            } catch (Exception e) {
                e.printStackTrace();
                context.getContentResolver().delete(uri, null, null);
                return false;
            }
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File target = new File(dir, name);
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        if (out == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Where the cover of a media file is kept: the temp folder, named after the media path.
     */
    public static String getCoverPath(MediaObject media) {
        String key = Integer.toHexString(media.getMediaPath().hashCode());
        return new File(com.dalrivio.helper.PathUtils.getCacheDirectory(), "cover_" + key + ".jpg").getAbsolutePath();
    }

    /**
     * Writes the first frame of the media (the image itself for a picture) as a JPEG cover.
     */
    public static void createCover(MediaObject media, String coverPath) {
        String path = media.getMediaPath();
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime(0);
        } catch (Exception ignored) {
            // Not a readable video: decoded as an image below.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (bitmap == null) {
            bitmap = android.graphics.BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(coverPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Refits the shown rectangles of the media after the frame aspect changes from oldAspect to
     * videoWidth:videoHeight, keeping each one's center and its size on screen.
     */
    public static void fitProportion(float oldAspect, int videoWidth, int videoHeight, int previewWidth,
                                     int previewHeight, List mediaObjects) {
        if (mediaObjects == null || videoHeight == 0 || oldAspect <= 0) {
            return;
        }
        float newAspect = videoWidth / (float) videoHeight;
        float scale = oldAspect / newAspect;
        for (Object item : mediaObjects) {
            if (!(item instanceof MediaObject)) {
                continue;
            }
            MediaObject media = (MediaObject) item;
            RectF show = media.getShowRectF();
            if (show == null || show.isEmpty()) {
                continue;
            }
            float cx = show.centerX();
            float half = show.width() * scale / 2;
            media.setShowRectF(new RectF(Math.max(0, cx - half), show.top, Math.min(1, cx + half), show.bottom));
        }
    }

    /**
     * Refits the items for the new preview size, then runs the callback.
     */
    public static void changePreviewSize(float oldAspect, int videoWidth, int videoHeight, List mediaObjects,
                                         Runnable callback, int previewWidth, int previewHeight, VirtualVideoView view) {
        fitProportion(oldAspect, videoWidth, videoHeight, previewWidth, previewHeight, mediaObjects);
        if (callback != null) {
            callback.run();
        }
    }
}
