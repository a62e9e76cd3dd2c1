package com.dalrivio.lite.beauty.listener;

import android.util.SparseArray;

import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.BeautyValue;
import com.alvaza.models.ExtraDrawFrame;

/**
 * The per-frame hook of a media under the multi-face beauty panel: it holds the beauty values
 * of each face (mIndex, -1 for every face) that the frames are drawn with.
 */
public class ExtraPreviewFrameListenerNew implements ExtraDrawFrameListener {

    private final SparseArray<BeautyValue> values = new SparseArray<>();

    /** Sets the values of face value.mIndex. */
    public void setBeautyValue(BeautyValue value) {
        if (value != null) {
            values.put(value.mIndex, value);
        }
    }

    public BeautyValue getBeautyValue(int faceIndex) {
        return values.get(faceIndex);
    }

    @Override
    public long onDrawFrame(ExtraDrawFrame frame, long timeStamp, Object hint) {
        return frame.textureId;
    }
}
