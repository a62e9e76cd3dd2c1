/*
 * Base for recorder screens that gates camera start on runtime permissions and offers picture
 * capture, album saving and fast export helpers. checkPermission clears readyToStart and requests
 * the camera permission, plus audio when asked. On success a one-shot callback set by
 * requestPermission runs; without one, onPermissionReady sets readyToStart and calls
 * onReadyToStart. Once readyToStart is true, every later onStart calls onReadyToStart again.
 * setRequestedOrientation forces portrait whatever value is passed.
 */
package com.dalrivio.camera.base;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.listener.ExportListener;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.utils.ExportUtils;
import com.dalrivio.base.BaseActivity;
import com.dalrivio.camera.R;
import com.dalrivio.camera.ui.AppConfiguration;
import com.dalrivio.camera.utils.Utils;
import com.dalrivio.helper.PathUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRecordActivity extends BaseActivity {
    public boolean readyToStart = false;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean needsRestart = false, isPaused = false;
    public IPermissionCallBack permissionCallBack;

    public abstract void onReadyToStart();

    public abstract void setCaptureSize(int size);

    /**
     * The output size is taken from AppConfiguration for the ratio index.
     */
    public void takePicture(int ratioIndex) {
        final EnhanceVideoEditor.const__2 size = AppConfiguration.getPictureSize(ratioIndex);
        RecorderCore.shotPicture(true, PathUtils.getPicturePath(false), size.width
                , size.height, 100);
    }

    public void checkPermission(boolean isAudio) {
        // Cleared first so that onStart does not start the camera before the new request is
        // granted.
        readyToStart = false;
        ArrayList<String> dangerousPermissions = new ArrayList<>();
        // 音频权限
        if (isAudio) {
            dangerousPermissions.add(Manifest.permission.RECORD_AUDIO);
        }

        // 相机权限
        dangerousPermissions.add(Manifest.permission.CAMERA);
        permissionHelper.requestPermissions(dangerousPermissions);
    }

    @Override
    public void onPermissionsCancel() {
        // A cancel during a requestPermission flow drops the callback, shows the audio-permission
        // error and closes the screen; without a callback the base class decides.
        if (permissionCallBack != null) {
            permissionCallBack = null;
            onToast(R.string.permission_audio_error);
            finish();
        } else {
            super.onPermissionsCancel();
        }
    }

    @Override
    public void onPermissionsSuccess() {
        if (permissionCallBack != null) {
            // The callback is cleared after one use. This path leaves readyToStart false, so
            // onStart will not call onReadyToStart.
            permissionCallBack.onGranted();
            permissionCallBack = null;
        } else {
            onPermissionReady();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // needsRestart is cleared before the subclass restarts the camera.
        if (readyToStart) {
            needsRestart = false;
            onReadyToStart();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The argument is ignored, so no caller can leave portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public final void onPermissionReady() {
        readyToStart = true;
        onReadyToStart();
    }

    public void requestPermission(IPermissionCallBack callBack) {
        permissionCallBack = callBack;
        // Audio is always requested along with the camera on this path.
        checkPermission(true);
    }

    /**
     * Returns the input unchanged when it is empty or saving throws.
     */
    public String saveVideoToAlbum(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                // What is returned is the result of inserting the copy into the gallery, not the
                // copy's own path.
                String albumPath = Utils.copyVideoToAlbum(this, path);
                return Utils.insertVideoToGallery(this, albumPath);
            } catch (Exception ignored) {
            }
        }

        return path;
    }

    public void exportVideo(ArrayList videoList, List filterList, final String savePath, final ExportEndListener listener) {
        ExportUtils.fastExport(this, videoList, filterList, savePath, new ExportListener() {

            @Override
            public void onExportStart() {

            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String path) {
                // Only the result code is passed on; the extra value and output path are dropped,
                // and a null listener is allowed.
                if (listener != null) {
                    listener.onExportEnd(result);
                }
            }
        });
    }

    public interface IPermissionCallBack {
        void onGranted();
    }

    public interface ExportEndListener {
        void onExportEnd(int ret);
    }
}
