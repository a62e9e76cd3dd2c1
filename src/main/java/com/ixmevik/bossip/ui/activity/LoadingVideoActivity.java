/*
 * Takes a video URL from the "url" extra and reuses a cached download or fetches it through
 * ApiManager. It then wraps the file in a one-scene EditContract.IParam and launches the editor.
 * The editor's result becomes this activity's result before it finishes. One HttpCallBackListener
 * carries the flow: ApiManager's global progress handler and writeFile2Disk drive its progress
 * updates, which feed the loading dialog. Its onFinish leads to openEditor, and its onError shows
 * a toast and finishes.
 */
package com.ixmevik.bossip.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.pelvovik.contracts.EditContract;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.ixmevik.bossip.base.BaseActivity;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.HttpCallBackListener;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.utils.FileUtils;
import com.ixmevik.bossip.utils.QXLoading;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class LoadingVideoActivity extends BaseActivity {

    public ActivityResultLauncher editLauncher;
    public Disposable requestDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result API requires registering before the activity is started, hence onCreate. A
        // null editor result maps to RESULT_CANCELED, and the activity finishes in both cases.
        editLauncher = registerForActivityResult(new EditContract(), result -> {
            if (result != null) {
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        });
        // A missing "url" extra is null, and downloadAndEdit then throws at its substring call.
        String url = getIntent().getStringExtra("url");
        downloadAndEdit(url);
    }

    public final void downloadAndEdit(String url) {
        // Disposing any earlier request keeps a second call from racing the first over the same
        // target file.
        if (requestDisposable != null) requestDisposable.dispose();
        QXLoading qxLoading = showLoadingWithMessage("下载中", false);
        HttpCallBackListener callBackListener = new HttpCallBackListener() {
            @Override
            public void onProgress(int progress, int total) {
                // The label depends only on whether progress is 0; total is printed as the
                // percentage. For example, onProgress(0, 45) shows "下载中45%" and onProgress(1, 45)
                // shows "解析中45%".
                runOnUiThread(() -> qxLoading.setTipText((progress == 0 ? "下载中" : "解析中") + total + "%"));
            }

            @Override
            public void onFinish(File file) {
                try {
                    ArrayList<Scene> scenes = new ArrayList<>();
                    // This can run on an io thread, so openEditor moves the launch to the UI
                    // thread. If the media is rejected, it is reported through onError.
                    MediaObject object = new MediaObject(file.getAbsolutePath());
                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(object);
                    scenes.add(scene);
                    EditContract.IParam v = new EditContract.IParam(false, false, scenes);
                    openEditor(v);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                    // Routes a rejected media file into the same toast-and-finish path as a failed
                    // download.
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(() -> {
                    hideLoading();
                    Toast.makeText(LoadingVideoActivity.this, "视频加载失败", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        };
        // The name keeps its leading slash, as in "/clip.mp4" for ".../clip.mp4".
        String fileName = url.substring(url.lastIndexOf("/"));
        File file = FileUtils.getDownloadFile(this, fileName);
        if (file.exists()) {
            // A cached file skips the network and opens the editor directly from the main thread.
            callBackListener.onFinish(file);
        } else {
            // The handler is set before the request so that writeFile2Disk progress reaches this
            // listener. doFinally clears it once the request completes, fails or is disposed.
            ApiManager.setProgressHandler(callBackListener);
            ApiManagerService api = ApiManager.getApi(ApiManagerService.class);
            // All three schedulers are io, so writeFile2Disk does its disk work off the main
            // thread, and onFinish and onError may run on an io thread.
            requestDisposable = api.downloadFile(url)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doFinally(() -> ApiManager.setProgressHandler(null))
                    .subscribe(responseBody -> {
                                // Only a return value of 0 counts as success. Any other value is
                                // reported as a save error.
                                if (ApiManager.writeFile2Disk(responseBody, file.getPath(), callBackListener) == 0) {
                                    callBackListener.onFinish(file);
                                } else {
                                    callBackListener.onError(new RuntimeException("save file to local error"));
                                }
                            }, throwable -> callBackListener.onError(new RuntimeException(throwable.getMessage()))
                    );
        }
    }

    /**
     * Hides the dialog and launches on the UI thread, whichever thread onFinish ran on.
     */
    public final void openEditor(EditContract.IParam param) {
        runOnUiThread(() -> {
            hideLoading();
            editLauncher.launch(param);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the request stops an unfinished download, and doFinally then clears the
        // progress handler.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }
}
