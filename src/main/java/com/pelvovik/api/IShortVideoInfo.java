package com.pelvovik.api;

/**
 * One draft as the home screen and the draft lists see it.
 */
public interface IShortVideoInfo {

    /** Draft id (the row of the draft store). */
    int getId();

    String getName();

    /** Path of the cover picture, or null. */
    String getCover();

    /** Last save, in milliseconds since the epoch. */
    long getUpdateTime();

    /** Seconds. */
    float getDuration();

    /** 0 normal draft, 1 template, 2 lite editor. */
    int getExtDraftType();

    /** Whether this entry is a backup (kept on the server) rather than a local draft. */
    boolean isBackup();

    /** Id of the draft's backup on the server, or null. */
    String getUBid();

    /** Whether the draft was changed since its backup was uploaded. */
    boolean isUpload();

    /** Name of the backup package on the server. */
    String getBackupFile();
}
