package com.dalrivio.publik.mvp.model;

import android.text.TextUtils;

import com.dalrivio.publik.database.TransitionData;

import java.io.File;

/**
 * What the transition panel asks about downloads.
 */
public class TransitionModel {

    /**
     * True when the transition with this name was downloaded and its folder is still there.
     */
    public boolean isDownloaded(String name) {
        String path = TransitionData.getInstance().queryPath(name);
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
