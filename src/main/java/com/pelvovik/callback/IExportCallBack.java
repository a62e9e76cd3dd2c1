package com.pelvovik.callback;

import android.content.Context;

/**
 * The host app's export guide (e.g. a dialog shown before an export). It continues the export with
 * SdkEntry.onContinueExport / onContinueExportGif / onContinueExportTemplate.
 */
public interface IExportCallBack {

    void onExport(Context context, boolean isGif);

    void onExportTemplate(Context context);
}
