// Stands in for the video engine (renderer): export progress callbacks.
package com.alvaza.listener;

public interface ExportListener {
    void onExportStart();

    /** Returning false cancels the export. */
    boolean onExporting(int progress, int max);

    void onExportEnd(int result, int extra, String path);
}
