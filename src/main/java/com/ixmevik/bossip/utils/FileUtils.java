package com.ixmevik.bossip.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.HttpCallBackListener;
import com.ixmevik.bossip.http.api.ApiManagerService;

import java.io.File;
import java.io.IOException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Download folder, cached downloads through the API client, APK install and folder removal.
 */
public class FileUtils {

    /** Folder of downloaded fonts (DownloadManager uses the same). */
    private static final String FONT_DIR = "fontFamily";

    /** name below the app's external download folder (internal files when there is none). */
    public static File getDownloadFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return new File(dir, name);
    }

    /** Downloads url once per version into v_<version>_<name>; a present file is answered at once. */
    public static void downloadFileCached(Context context, String url, float version, HttpCallBackListener listener) {
        File file = getDownloadFile(context, String.format("v_%f_%s", version, fileName(url)));
        download(url, file, null, listener);
    }

    /** Downloads url into the download folder; a file already there is answered at once. */
    public static void downloadFile(Context context, String url, CompositeDisposable disposables, HttpCallBackListener listener) {
        download(url, getDownloadFile(context, fileName(url)), disposables, listener);
    }

    /** Downloads a font file into the font folder; a font already there is answered at once. */
    public static void downloadFontFamily(Context context, String url, CompositeDisposable disposables, HttpCallBackListener listener) {
        if (url == null) {
            // the font list's "none" entry has no file
            listener.onError(new IOException("no font file"));
            return;
        }
        File dir = context.getExternalFilesDir(FONT_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), FONT_DIR);
        }
        download(url, new File(dir, fileName(url)), disposables, listener);
    }

    private static String fileName(String url) {
        String path = Uri.parse(url).getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? String.valueOf(url.hashCode()) : name;
    }

    /** Callbacks arrive on a background thread. A partial file is removed on failure. */
    private static void download(String url, File file, CompositeDisposable disposables, HttpCallBackListener listener) {
        if (file.exists() && file.length() > 0) {
            listener.onFinish(file);
            return;
        }
        Disposable disposable = ApiManager.getApi(ApiManagerService.class).downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(body -> {
                    File part = new File(file.getPath() + ".part");
                    if (ApiManager.writeFile2Disk(body, part.getPath(), listener) == 0 && part.renameTo(file)) {
                        listener.onFinish(file);
                    } else {
                        part.delete();
                        listener.onError(new IOException("cannot write " + file));
                    }
                }, e -> listener.onError(e instanceof Exception ? (Exception) e : new Exception(e)));
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /** Opens the system installer for the APK at path (through this app's file provider). */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".bossip.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** Removes the folder and everything in it; true when it is gone (or was never there). */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
