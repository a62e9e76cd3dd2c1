package com.pelvovik.model.template;

/**
 * Uploads to the material server; its listener follows one upload.
 */
public class UploadModel {

    /** Follows an upload: progress text, success, failure, and the type id the server gave. */
    public interface OnTemplateUploadListener {
        void onProgress(String progress);

        void onSuccess();

        void onFailed(String error);

        void createTypeId(String typeId);
    }
}
