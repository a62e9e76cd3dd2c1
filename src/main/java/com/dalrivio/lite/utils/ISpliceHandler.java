package com.dalrivio.lite.utils;

import com.dalrivio.lite.model.SpliceModeInfo;

/**
 * The splice screen as its panels (mode, border, edit item) see it.
 */
public interface ISpliceHandler {

    int getCheckedModeIndex();

    void onModeChecked(int index, SpliceModeInfo info);

    /** Output width / height. */
    void onProportion(float proportion);

    float getProportion();

    /** Size of the media inside their cells (1 = no border). */
    float getScale();

    void setScale(float scale);

    int getBackgroundColor();

    void setBackgroundColor(int color);

    void onRotate();

    void onTrim();

    void onReplace();

    void onCloseEditItem();
}
