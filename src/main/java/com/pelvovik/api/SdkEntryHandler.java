package com.pelvovik.api;

import android.app.Activity;

import androidx.activity.result.contract.ActivityResultContract;

import com.pelvovik.callback.IExportCallBack;

/**
 * Where the editor hands over to the host: the export guide (IExportCallBack, e.g. an ad) and the
 * payment screen.
 */
public class SdkEntryHandler {
    private static SdkEntryHandler sInstance;

    private ActivityResultContract<String, Boolean> mPaymentContract;

    public static synchronized SdkEntryHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SdkEntryHandler();
        }
        return sInstance;
    }

    /**
     * The export button with the custom guide: the host's guide runs and answers with
     * SdkEntry.onContinueExport; without one the export goes on with the watermark.
     */
    public void onExportClick(Activity activity) {
        IExportCallBack callBack = SdkEntry.getSdkService().getExportCallBack();
        if (callBack != null) {
            callBack.onExport(activity, false);
        } else {
            SdkEntry.onContinueExport(activity, true);
        }
    }

    /** As onExportClick, for a GIF. */
    public void onExportGifClick(Activity activity) {
        IExportCallBack callBack = SdkEntry.getSdkService().getExportCallBack();
        if (callBack != null) {
            callBack.onExport(activity, true);
        } else {
            SdkEntry.onContinueExportGif(activity, true);
        }
    }

    public void setPaymentContract(ActivityResultContract<String, Boolean> contract) {
        mPaymentContract = contract;
    }

    /**
     * The host's payment screen (input: what is bought; result: paid), or null when the host has
     * none (the editor then offers no purchase).
     */
    public ActivityResultContract<String, Boolean> getPaymentContract() {
        return mPaymentContract;
    }
}
