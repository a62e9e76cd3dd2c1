/*
 * Holds one draft queued for backup together with its progress. UploadFragment moves its state
 * from STATE_WAIT to STATE_UPLOADING and then to STATE_SUCCESS or STATE_FAILED. The draft is fixed
 * at construction, while state, progress and message change as the upload runs.
 */
package com.pelvovik.demo.draft;

import com.pelvovik.model.ShortVideoInfoImp;

/**
 * One draft in the upload panel and how far its backup got.
 */
public class DraftUpload {
    public static final int STATE_WAIT = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    private final ShortVideoInfoImp info;
    private int state = STATE_WAIT;
    /**
     * A fraction from 0 to 1 as set by UploadFragment; the adapter shows it multiplied by 100.
     */
    private float progress;
    private String message;

    public DraftUpload(ShortVideoInfoImp info) {
        this.info = info;
    }

    public ShortVideoInfoImp getInfo() {
        return info;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
