/*
 * Abstract export base where subclasses provide doExport and getExportConfiguration. startExport
 * either exports at once or, when the configuration asks for a custom export guide, registers a
 * local receiver for "msg_export", passes control to SdkEntryHandler.onExportClick and waits. The
 * receiver unregisters itself, reads the watermark choice from the broadcast and then exports.
 * onDestroy unregisters the receiver in case no broadcast arrived.
 */
package com.dalrivio.publik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrivio.api.SdkEntryHandler;
import com.dalrivio.api.manager.ExportConfiguration;

public abstract class BaseExportActivity extends BaseActivity {
    /**
     * Overwritten by the broadcast extra, which also falls back to true when absent.
     */
    public boolean exportWithWatermark = true;
    public int exportType = 0;


    public BaseExportActivity() {
    }

    public abstract void doExport();

    public abstract ExportConfiguration getExportConfiguration();

    public BroadcastReceiver exportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "msg_export")) {
                // Unregistering before exporting keeps a second broadcast from starting another
                // export.
                LocalBroadcastManager.getInstance(BaseExportActivity.this).unregisterReceiver(exportReceiver);
                exportWithWatermark = intent.getBooleanExtra("export_with_watermark", true);
                doExport();
            }
        }
    };

    public final void startExport() {
       startExport(0);
    }

    public final void startExport(int status) {
        // A null configuration leads straight to doExport.
        if (getExportConfiguration() != null && getExportConfiguration().useCustomExportGuide) {
            LocalBroadcastManager.getInstance(this).registerReceiver(exportReceiver, new IntentFilter("msg_export"));
            // Keeps the requested status so it is available after the broadcast arrives.
            exportType = status;
            SdkEntryHandler.getInstance().onExportClick(BaseExportActivity.this, status);
        } else {
            doExport();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the case where the guide never sent "msg_export" and the receiver is still
        // registered.
        LocalBroadcastManager.getInstance(BaseExportActivity.this).unregisterReceiver(exportReceiver);
    }
}
