package com.pelvovik.demo.draft;

import com.pelvovik.model.ShortVideoInfoImp;

/**
 * What the upload panel asks its host for.
 */
public interface UploadListener {
    /** Back up this draft now (the host answers with the panel's setProgress / setUbid / uploadEnd). */
    void backupDraft(ShortVideoInfoImp info);

    /** Close the panel. */
    void onBack();
}
