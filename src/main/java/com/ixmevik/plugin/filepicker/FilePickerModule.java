/*
 * Lets JavaScript open the system document picker, filtered by kind of file, and get back a
 * resolved filesystem path. Each pick method checks that the uni-app instance's context is an
 * Activity, stores the JS callback in a shared field, and launches an ACTION_GET_CONTENT intent
 * with request code 2001. onActivityResult then turns the returned Uri into a path through
 * FileUtils.resolvePath and invokes the stored callback. The failure cases handled here report an
 * empty string instead of a path.
 */
package com.ixmevik.plugin.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixmevik.plugin.utils.FileUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class FilePickerModule extends UniModule {

    /**
     * Callback of the most recent pick. A second pick started before the first returns replaces
     * it, so only the latest caller receives a result.
     */
    private UniJSCallback callback;

    /**
     * Request code matched in onActivityResult; results arriving with any other code are ignored
     * by this module.
     */
    private static final int CODE_PICK_FILE = 2001;

    /**
     * Builds a picker for Excel workbooks in both the legacy and the OpenXML formats. The
     * pipe-joined setType string is one value, so it is the EXTRA_MIME_TYPES array that lists each
     * accepted type separately, for pickers that read that extra.
     */
    public Intent getPickExcelIntent() {
        Intent fileIntent = new Intent();
        fileIntent.setAction(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("application/vnd.ms-excel|application/x-excel|application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                new String[]{"application/vnd.ms-excel", "application/x-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"});
        return fileIntent;
    }

    public Intent getPickIntentByType(String type) {
        Intent fileIntent = new Intent();
        fileIntent.setAction(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType(type);
        return fileIntent;
    }

    /**
     * Same shape as getPickExcelIntent, for the legacy and OpenXML PowerPoint types.
     */
    public Intent getPickPPTIntent() {
        Intent fileIntent = new Intent();
        fileIntent.setAction(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("application/vnd.ms-powerpoint|application/vnd.openxmlformats-officedocument.presentationml.presentation");
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                new String[]{"application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation"});
        return fileIntent;
    }

    /**
     * Same shape as getPickExcelIntent, for the legacy and OpenXML Word types.
     */
    public Intent getPickWordIntent() {
        Intent fileIntent = new Intent();
        fileIntent.setAction(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("application/msword|application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
        return fileIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_PICK_FILE:
                if (data != null) {
                    // The picked content Uri; whether it resolves to a path depends on FileUtils
                    // and on the access the providing app grants.
                    Uri uri = data.getData();

                    try {
                        // On SecurityException a toast is shown and the callback receives an
                        // empty string.
                        String path = FileUtils.resolvePath(mUniSDKInstance.getContext(), uri);
                        // Delivers the resolved path to the callback stored by whichever pick
                        // method launched the picker.
                        callback.invoke(path);
                    } catch (SecurityException ex) {
                        Toast.makeText(mUniSDKInstance.getContext(), "无权限访问该文件", Toast.LENGTH_SHORT).show();
                        callback.invoke("");
                    }
                } else {
                    callback.invoke("");
                }
                break;
        }
    }

    @UniJSMethod(uiThread = true)
    public void pickAudio(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // Stored before launching because the result arrives later, in onActivityResult, not
            // in this call.
            this.callback = callback;
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(getPickIntentByType("audio/*"), CODE_PICK_FILE);
        } else {
            callback.invoke("");
        }
    }

    @UniJSMethod(uiThread = true)
    public void pickAutocad(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            this.callback = callback;
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(getPickIntentByType("application/x-autocad"), CODE_PICK_FILE);
        } else {
            callback.invoke("");
        }
    }

    @UniJSMethod(uiThread = true)
    public void pickExcel(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            this.callback = callback;
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(getPickExcelIntent(), CODE_PICK_FILE);
        } else {
            callback.invoke("");
        }
    }

    @UniJSMethod(uiThread = true)
    public void pickFile(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            this.callback = callback;
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(getPickIntentByType("*/*"), CODE_PICK_FILE);
        } else {
            callback.invoke("");
        }
    }

    @UniJSMethod(uiThread = true)
    public void pickPPT(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            this.callback = callback;
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(getPickPPTIntent(), CODE_PICK_FILE);
        } else {
            callback.invoke("");
        }
    }

    @UniJSMethod(uiThread = true)
    public void pickPdf(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            this.callback = callback;
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(getPickIntentByType("application/pdf"), CODE_PICK_FILE);
        } else {
            callback.invoke("");
        }
    }

    @UniJSMethod(uiThread = true)
    public void pickPhoto(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            this.callback = callback;
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(getPickIntentByType("image/*"), CODE_PICK_FILE);
        } else {
            callback.invoke("");
        }
    }

    @UniJSMethod(uiThread = true)
    public void pickVideo(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            this.callback = callback;
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(getPickIntentByType("video/*"), CODE_PICK_FILE);
        } else {
            callback.invoke("");
        }
    }

    @UniJSMethod(uiThread = true)
    public void pickWord(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            this.callback = callback;
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(getPickWordIntent(), CODE_PICK_FILE);
        } else {
            callback.invoke("");
        }
    }
}
