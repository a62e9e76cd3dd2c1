package com.pelvovik.utils.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pelvovik.model.AnimInfo;
import com.pelvovik.utils.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds the package of a caption jump effect: the letters of the caption jump, each carrying the
 * picture chosen (none: the letters alone). The package is a folder with the picture and a
 * config.json naming the effect's category and picture; the same category and picture give the
 * same folder.
 */
public class CaptionJumpMergeHelper {

    private CaptionJumpMergeHelper() {
    }

    /** The jump effect of category sortId with the picture at localPath (may be null); null if it cannot be written. */
    public static AnimInfo merge(Context context, String sortId, String resourceId, String localPath) {
        File dir = new File(PathUtils.getAnimPath("caption_jump/" + sortId + "/" + resourceId));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String image = null;
        try {
            if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
                String name = new File(localPath).getName();
                int dot = name.lastIndexOf('.');
                image = "image" + (dot >= 0 ? name.substring(dot) : "");
                copy(new File(localPath), new File(dir, image));
            }
            JSONObject config = new JSONObject();
            config.put("type", "jump");
            config.put("category", sortId);
            config.put("resourceId", resourceId);
            if (image != null) {
                config.put("image", image);
            }
            try (OutputStream out = new FileOutputStream(new File(dir, "config.json"))) {
                out.write(config.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            return null;
        }
        AnimInfo info = new AnimInfo(resourceId, localPath, 0, null);
        info.setNetworkId(sortId, resourceId);
        info.setLocalFilePath(dir.getAbsolutePath());
        info.setDownloaded(true);
        return info;
    }

    private static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
