package com.pelvovik.demo.draft;

import java.util.ArrayList;

/**
 * Answers of {@link BackupDraftHandler}, on the main thread. statue: {@link #STATUE_UPLOAD} (a new
 * backup), {@link #STATUE_UPDATE} (a backup replaced), {@link #STATUE_DELETE},
 * {@link #STATUE_PARSE} (a draft restored from its backup), {@link #STATUE_LIST}.
 */
public interface OnUploadListener {
    int STATUE_UPLOAD = 0;
    int STATUE_UPDATE = 1;
    int STATUE_DELETE = 2;
    int STATUE_PARSE = 3;
    int STATUE_LIST = 4;

    /** Upload progress, 0..1. */
    void onProgress(float progress);

    void onUploadSuccess(int statue, String ubid);

    /** The backups on the server (IShortVideoInfo, backup set). */
    void onUploadList(ArrayList<?> list);

    void onUploadFail(int statue, int code, String msg);

    /** The archive of a draft is written (path) and about to be sent for the backup ubid (null: new). */
    void onUploadFile(String path, String token);
}
