/*
 * Runs when a measurement completes for a SubtitleFragment: it logs, refreshes that fragment's
 * editor, closes the loading dialog, then fills the subtitle adapter with the fragment's items.
 */
package com.dalrivio.publik.fragment;

import android.util.Log;

import com.dalrivio.publik.listener.OnMeasureImmediatelyListener;
import com.dalrivio.publik.utils.SysAlertDialog;

class SubtitleMeasureListener implements OnMeasureImmediatelyListener {

    private final SubtitleFragment subtitleFragment;

    public SubtitleMeasureListener(SubtitleFragment subtitleFragment) {
        this.subtitleFragment = subtitleFragment;
    }

    @Override
    public void onSuccess() {
        Log.e(subtitleFragment.instanceName, "onSuccess: " + this);
        subtitleFragment.editorHandler.getEditor().refresh();
        SysAlertDialog.cancelLoadingDialog();
        subtitleFragment.subtitleAdapter.addAll(subtitleFragment.items, -1);
    }

}
