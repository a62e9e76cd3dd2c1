package com.pelvovik.demo.draft;

import com.pelvovik.api.IShortVideoInfo;

/**
 * What the backup list asks its host for.
 */
public interface BackupListener {
    /** Delete this backup on the server. */
    void onBackupDelete(IShortVideoInfo info);

    /**
     * Edit the draft of this backup: fromBackup true restores it from the backup archive, false
     * opens the local draft of the same backup when there is one.
     */
    void onBackupEdit(IShortVideoInfo info, boolean fromBackup);

    /** Fetch the backup list again. */
    void onBackupRefresh();
}
