package com.pelvovik.utils;

import com.pelvovik.model.StyleInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sizes of text styles relative to the preview the captions are laid out on.
 */
public class CommonStyleUtils {
    /** Default caption text size. */
    public static final int DEFAULT_SIZE = 22;

    /** Kind of a style package. */
    public enum STYPE {
        /** An ordinary style. */
        normal,
        /** A style with its own configuration (config.json) in its folder. */
        special
    }

    private static int sPreviewWidth;
    private static int sPreviewHeight;

    private CommonStyleUtils() {
    }

    /** The size (pixels) of the preview area captions and stickers are laid out on. */
    public static void init(int previewWidth, int previewHeight) {
        sPreviewWidth = previewWidth;
        sPreviewHeight = previewHeight;
    }

    public static int getPreviewWidth() {
        return sPreviewWidth;
    }

    public static int getPreviewHeight() {
        return sPreviewHeight;
    }

    /**
     * Checks that a downloaded style is still unpacked in dir (its config.json there or one
     * folder below) and reads its configuration; a missing one is marked not downloaded.
     */
    public static void checkStyle(File dir, StyleInfo info) {
        File config = new File(dir, "config.json");
        if (!config.isFile()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    File c = new File(child, "config.json");
                    if (child.isDirectory() && c.isFile()) {
                        config = c;
                        break;
                    }
                }
            }
        }
        if (!config.isFile()) {
            info.isdownloaded = false;
            return;
        }
        getConfig(config, info);
    }

    /** Reads a style's config.json: text direction ("vertical"), stretchable frame ("lashen"), single line ("onlyone"). */
    public static void getConfig(File config, StyleInfo info) {
        try {
            JSONObject o = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            if (o.has("vertical")) {
                info.vertical = o.optBoolean("vertical") || o.optInt("vertical") == 1 ? 1 : 0;
            }
            info.lashen = o.optBoolean("lashen", info.lashen);
            info.onlyOne = o.optBoolean("onlyone", info.onlyOne);
        } catch (Exception e) {
            // an unreadable config leaves the style as it was
        }
    }
}
