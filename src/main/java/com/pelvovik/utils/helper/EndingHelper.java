package com.pelvovik.utils.helper;

import android.content.Context;

import com.alvaza.base.lib.utils.CoreUtils;
import com.pelvovik.utils.PathUtils;

import java.io.File;

/**
 * The ending clip appended to drafts that have one: the app's asset "ending.mp4", put on disk
 * once.
 */
public class EndingHelper {
    private static final String NAME = "ending.mp4";
    private final Context mContext;

    public EndingHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Path of the ending clip on disk (it may not exist when the app has no such asset). */
    public String getEndingPath() {
        String path = PathUtils.getAssetPath(NAME);
        if (!new File(path).exists()) {
            CoreUtils.assetRes2File(mContext.getAssets(), NAME, path);
        }
        return path;
    }
}
