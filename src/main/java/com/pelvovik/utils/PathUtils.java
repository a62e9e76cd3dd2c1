package com.pelvovik.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * The editor's folders, under the shared modules' root (com.dalrivio.helper.PathUtils, whose
 * getters it keeps): downloads, materials, special effects, thumbnails, temporary files.
 * Each getter makes its folder when missing.
 */
public class PathUtils extends com.dalrivio.helper.PathUtils {

    private static String dir(String name) {
        if (root == null) {
            root = new File(System.getProperty("java.io.tmpdir"), "dalrivio");
        }
        File dir = new File(new File(root, "pelvovik"), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** A file named name in the folder dir. */
    public static String getFilePath(String dir, String name) {
        File d = new File(dir);
        d.mkdirs();
        return new File(d, name).getAbsolutePath();
    }

    /** A new temporary file name: prefix, the time, and the extension ext (with or without dot). */
    public static String getTempFileNameForSdcard(String prefix, String ext) {
        String e = ext == null ? "" : ext.startsWith(".") ? ext : "." + ext;
        return new File(dir("temp"), prefix + "_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + e).getAbsolutePath();
    }

    /** Deletes the temporary files whose names start with prefix. */
    public static void cleanTempFilesByPrefix(String prefix) {
        File[] files = new File(dir("temp")).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(prefix)) {
                    f.delete();
                }
            }
        }
    }

    /** Where a material (picture or video) from url is downloaded. */
    public static String getMaterialPath(String url) {
        return new File(dir("material"), md5(url == null ? "" : url) + extension(url, "")).getAbsolutePath();
    }

    /** Where the package file is downloaded, as a zip. */
    public static String getDownloadZip(String file) {
        return new File(dir("download"), md5(file == null ? "" : file) + ".zip").getAbsolutePath();
    }

    /** The unpacked folder of an animation package. */
    public static String getAnimPath(String file) {
        return new File(dir("anim"), md5(file == null ? "" : file)).getAbsolutePath();
    }

    /** The unpacked folder of a paint animation package. */
    public static String getAnimPaintPath(String file) {
        return new File(dir("anim_paint"), md5(file == null ? "" : file)).getAbsolutePath();
    }

    /** A canvas background, by the md5 of its url. */
    public static String getBackgroundPath(String md5) {
        return new File(dir("background"), md5).getAbsolutePath();
    }

    /** Where a template's video is downloaded. */
    public static String getDownTemplateVideo(String url) {
        return new File(dir("template_video"), md5(url == null ? "" : url) + extension(url, ".mp4")).getAbsolutePath();
    }

    /** A watermark picture of the given name. */
    public static String getWatermark(String name) {
        return new File(dir("watermark"), name).getAbsolutePath();
    }

    /** A file copied out of the app's assets. */
    public static String getAssetPath(String name) {
        return new File(getRdAssetPath(), name).getAbsolutePath();
    }

    public static String getRdAssetPath() {
        return dir("asset");
    }

    public static String getRdDownLoad() {
        return dir("download");
    }

    public static String getRdThumbNail() {
        return dir("thumbnail");
    }

    public static String getRdFilterPath() {
        return dir("filter");
    }

    public static String getRdCoverTemplatePath() {
        return dir("cover_template");
    }

    /** Folder of the special-effect package (its unpacked "SpecialEffects" folder and version). */
    public static String getRdSpecialEffect() {
        return dir("special_effect");
    }

    /**
     * One resource of the unpacked special-effect package: kind 1 a key-word animation, 2 a
     * key-word sound, 3 a text special effect; id its number.
     */
    public static String getSpecialEffectPath(int kind, int id) {
        File base = new File(getRdSpecialEffect(), "SpecialEffects");
        switch (kind) {
            case 1:
                return new File(new File(base, "anim"), String.valueOf(id)).getAbsolutePath();
            case 2:
                return new File(new File(base, "sound"), id + ".mp3").getAbsolutePath();
            default:
                return new File(new File(base, "effect"), String.valueOf(id)).getAbsolutePath();
        }
    }
}
