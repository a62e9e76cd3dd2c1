package com.dalrivio.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Where the screens hand over to the host: the export guide and the payment screen.
 */
public class SdkEntryHandler {
    private static SdkEntryHandler instance;

    /** The host's export guide; it calls continueExport when the user has chosen. */
    public ExportGuide exportGuide;
    /** The host's payment screen; its result is true when paid. */
    public ActivityResultContract<Object, Boolean> paymentContract;

    public interface ExportGuide {
        void onExportClick(Activity activity, int status);
    }

    public static synchronized SdkEntryHandler getInstance() {
        if (instance == null) {
            instance = new SdkEntryHandler();
        }
        return instance;
    }

    /**
     * Asks the host's guide; without one the export goes on with the watermark.
     */
    public void onExportClick(Activity activity, int status) {
        if (exportGuide != null) {
            exportGuide.onExportClick(activity, status);
        } else {
            continueExport(activity, true);
        }
    }

    /**
     * Lets the waiting screen export (it listens for "msg_export").
     */
    public static void continueExport(Context context, boolean withWatermark) {
        Intent intent = new Intent("msg_export");
        intent.putExtra("export_with_watermark", withWatermark);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The host's payment contract; without one the answer is "not paid" at once.
     */
    @SuppressWarnings("unchecked")
    public <I> ActivityResultContract<I, Boolean> getPaymentContract() {
        if (paymentContract != null) {
            return (ActivityResultContract<I, Boolean>) (ActivityResultContract<?, Boolean>) paymentContract;
        }
        return new ActivityResultContract<I, Boolean>() {
            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, I input) {
                return new Intent();
            }

            @Nullable
            @Override
            public SynchronousResult<Boolean> getSynchronousResult(@NonNull Context context, I input) {
                return new SynchronousResult<>(false);
            }

            @Override
            public Boolean parseResult(int resultCode, @Nullable Intent intent) {
                return false;
            }
        };
    }
}
