package com.pelvovik.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvovik.model.WordBaseExt;

/**
 * Told by the engine when a caption it lays out has been measured (given to the caption with
 * cutoverCaption); it marks the bound word's pending measurement as done.
 */
public class CaptionBroadcastReceiver extends BroadcastReceiver {
    private WordBaseExt mWordInfoExt;

    public void setWordInfoExt(WordBaseExt info) {
        mWordInfoExt = info;
        if (info != null) {
            info.mReceiver = this;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WordBaseExt info = mWordInfoExt;
        if (info != null) {
            info.bMeasureImmediately = false;
        }
    }
}
