package com.dalrivio.publik.net;

import android.content.Context;

import com.dalrivio.publik.database.SubData;

/**
 * The subtitle styles kept on the device: opened with init, re-read by refreshStyles, closed by
 * recycle.
 */
public class SubUtils {

    private static SubUtils instance;
    private boolean stale = true;

    public static synchronized SubUtils getInstance() {
        if (instance == null) {
            instance = new SubUtils();
        }
        return instance;
    }

    public void init(Context context) {
        SubData.getInstance().init(context);
        stale = true;
    }

    /**
     * Marks the kept styles to be read again.
     */
    public void refreshStyles() {
        stale = true;
    }

    public void recycle() {
        SubData.getInstance().close();
        stale = true;
    }
}
