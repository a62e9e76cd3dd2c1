package com.pelvovik.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.AlvaZa;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Entry of the full editor for the host app: configuration, drafts, the export guide's answers,
 * and the Intents that open the editor.
 */
public class SdkEntry {

    /** The concrete editor activity (registered in the manifest). */
    public static final String EDIT_ACTIVITY = "com.pelvovik.activity.ProEditActivity";

    private static SdkService sService;
    private static String sMediaPlaceHolderPath;

    /**
     * Sets the editor up for the host app (once, e.g. in its Application): the engine, the
     * folders, the draft store and the configurations (null keeps the defaults).
     */
    public static void init(Context context, UIConfiguration uiConfig, ExportConfiguration exportConfig) {
        Context app = context.getApplicationContext();
        AlvaZa.init(app);
        PathUtils.init(app, null);
        DraftData.getInstance().initilize(app);
        getSdkService().initConfiguration(uiConfig, exportConfig);
    }

    public static synchronized SdkService getSdkService() {
        if (sService == null) {
            sService = new SdkService();
        }
        return sService;
    }

    /** Every stored draft, the last saved first. */
    public static List<IShortVideoInfo> getDraftList(Context context) {
        DraftData.getInstance().initilize(context.getApplicationContext());
        return DraftManager.getInstance().getAll();
    }

    /**
     * Opens the full editor on a stored draft (the result comes back under requestCode when the
     * context is an Activity). False when the draft is no longer stored.
     */
    public static boolean onEditDraft(Context context, IShortVideoInfo info, int requestCode) {
        if (info == null) {
            return false;
        }
        DraftData.getInstance().initilize(context.getApplicationContext());
        if (DraftManager.getInstance().queryOne(info.getId()) == null) {
            return false;
        }
        Intent intent = createEditIntent(context);
        intent.putExtra("intent_extra_short_id", info.getId());
        start(context, intent, requestCode);
        return true;
    }

    /** An Intent for the editor activity of this package. */
    public static Intent createEditIntent(Context context) {
        return new Intent().setClassName(context, EDIT_ACTIVITY);
    }

    /**
     * The Intent that opens the editor on a typeset layout: scenes is the main track, pictures the
     * picture-in-picture cards laid over it, effects the blend effects, asp the canvas ratio.
     */
    public static Intent editTypesetting(Context context, ArrayList<Scene> scenes,
                                         ArrayList<? extends Parcelable> pictures,
                                         List<? extends Parcelable> effects, float asp) {
        Intent intent = createEditIntent(context);
        intent.putExtra("typesetting", true);
        intent.putParcelableArrayListExtra("intent_extra_scene", scenes);
        intent.putParcelableArrayListExtra("intent_extra_collections", new ArrayList<>(pictures));
        if (effects != null) {
            intent.putParcelableArrayListExtra("intent_extra__effect", new ArrayList<>(effects));
        }
        intent.putExtra("extra_media_proportion", asp);
        return intent;
    }

    /** Plays an exported file in the device's video player. */
    public static void playVideo(Context context, String path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        intent.setDataAndType(uri, path.toLowerCase(Locale.ROOT).endsWith(".gif") ? "image/gif" : "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException | FileUriExposedException e) {
            e.printStackTrace();
        }
    }

    /** The host's export guide is done: the editor exports the video (watermark: keep it). */
    public static void onContinueExport(Context context, boolean watermark) {
        sendExport(context, false, watermark);
    }

    /** As onContinueExport, for a GIF. */
    public static void onContinueExportGif(Context context, boolean watermark) {
        sendExport(context, true, watermark);
    }

    /** The host's guide is done for a template export. */
    public static void onContinueExportTemplate(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("msg_export_template"));
    }

    private static void sendExport(Context context, boolean gif, boolean watermark) {
        Intent intent = new Intent("msg_export");
        intent.putExtra("msg_export_gif", gif);
        intent.putExtra("msg_export_watermark", watermark);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Opens the camera to record a clip for the editor; the result comes under requestCode. */
    public static void record(Activity activity, int requestCode) {
        if (com.dalrivio.camera.api.SdkEntry.isSdkUnavailable(activity)) {
            return;
        }
        com.dalrivio.camera.api.SdkEntry.startRecorderForEdit(activity, requestCode);
    }

    /**
     * Makes the picture that stands in for missing media, in the current language (called again
     * after the language changed).
     */
    public static void setMediaPlaceHolderPath(Context context) {
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        File file = new File(PathUtils.getRdAssetPath(), "media_placeholder_" + language + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.DKGRAY);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(36);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(context.getString(R.string.no_media), 320, 190, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                bitmap.recycle();
            }
        }
        sMediaPlaceHolderPath = file.getAbsolutePath();
    }

    public static String getMediaPlaceHolderPath() {
        return sMediaPlaceHolderPath;
    }

    /** Deletes the cached thumbnails. */
    public static void clearThumbNail() {
        File[] files = new File(PathUtils.getRdThumbNail()).listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    /** Bytes taken by the cached thumbnails (what clearThumbNail frees). */
    public static long getSize() {
        return size(new File(PathUtils.getRdThumbNail()));
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File f : files) {
            total += size(f);
        }
        return total;
    }

    static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
