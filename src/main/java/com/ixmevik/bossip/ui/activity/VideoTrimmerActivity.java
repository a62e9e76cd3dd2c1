/*
 * Lets the user trim a video with K4LVideoTrimmer, in one of two modes picked by the "type" extra.
 * In path mode (0), startByPath opens a local video for result with request code 1001 and returns
 * the trimmed file as "videoPath". In URL mode (1), startByUrl can launch from any Context; the
 * video is first downloaded or taken from the download cache, and the activity simply finishes
 * after trimming. The trimmer's callbacks manage the loading indicator, which is shown while
 * downloading or trimming and hidden when the video is prepared, trimmed, cancelled or fails.
 */
package com.ixmevik.bossip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.BaseActivity;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.HttpCallBackListener;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.utils.FileUtils;
import com.ixmevik.bossip.utils.ToastUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoTrimmerActivity extends BaseActivity implements OnTrimVideoListener, OnK4LVideoListener {

    public String videoPath;
    public K4LVideoTrimmer videoTrimmer;
    public TextView saveButton;
    /**
     * 0 means a local path returned to the caller; 1 means a downloaded URL. It also controls the
     * save button label.
     */
    public int sourceType;

    public static void startByPath(Activity context, String path) {
        Intent intent = new Intent(context, VideoTrimmerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("type", 0);
        // The caller receives RESULT_OK with the trimmed path under "videoPath" for request code
        // 1001.
        context.startActivityForResult(intent, 1001);
    }

    public static void startByUrl(Context context, String url) {
        Intent intent = new Intent(context, VideoTrimmerActivity.class);
        // NEW_TASK is required when the Context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", url);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        sourceType = getIntent().getIntExtra("type", 0);
        videoPath = getIntent().getStringExtra("path");
        videoTrimmer = findViewById(R.id.timeLine);
        saveButton = findViewById(R.id.btn_save);
        findViewById(R.id.iv_close).setOnClickListener(view -> {
            videoTrimmer.onCancelClicked();
        });
        saveButton.setOnClickListener(view -> videoTrimmer.onSaveClicked());
        if (videoTrimmer != null) {
            // Maximum trim duration passed to the trimmer view.
            videoTrimmer.setMaxDuration(10);
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            if (sourceType == 0) {
                saveButton.setText("下一步");
                videoTrimmer.setVideoURI(Uri.parse(videoPath));
            } else {
                saveButton.setText("保存");
                showLoading();
                // onFinish runs on the main thread for a cached file and on an io thread after a
                // download, so both callbacks post to the UI thread. Loading is hidden later by
                // onVideoPrepared, not here.
                downloadVideo(new HttpCallBackListener() {
                    @Override
                    public void onFinish(File file) {
                        runOnUiThread(() -> showVideo(file));
                    }

                    public final void showVideo(File file) {
                        videoTrimmer.setVideoURI(Uri.parse(file.getPath()));
                    }

                    @Override
                    public void onError(Exception e) {
                        runOnUiThread(() -> showLoadError());
                    }

                    private void showLoadError() {
                        hideLoading();
                        ToastUtils.showWarning(VideoTrimmerActivity.this, "加载视频失败");
                    }
                });
            }
        }
    }

    public final void downloadVideo(HttpCallBackListener callBackListener) {
        // The file name keeps the leading slash, so "/v.mp4" is used for ".../v.mp4".
        String fileName = videoPath.substring(videoPath.lastIndexOf("/"));
        File file = FileUtils.getDownloadFile(getApplicationContext(), fileName);
        if (file.exists()) {
            callBackListener.onFinish(file);
        } else {
            ApiManagerService api = ApiManager.getApi(ApiManagerService.class);
            // bindUntilEvent(DESTROY) disposes the download when the activity is destroyed. The io
            // schedulers keep writeFile2Disk off the main thread.
            api.downloadFile(videoPath)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(responseBody -> {
                                // A return value of 0 means the body was saved. Anything else is
                                // reported through onError.
                                if (ApiManager.writeFile2Disk(responseBody, file.getPath(), callBackListener) == 0) {
                                    callBackListener.onFinish(file);
                                } else {
                                    callBackListener.onError(new RuntimeException("save file to local error"));
                                }
                            }, throwable -> callBackListener.onError(new RuntimeException(throwable.getMessage()))
                    );
        }
    }

    @Override
    public void onTrimStarted() {
        // The loading shown here is hidden in getResult, cancelAction or onError.
        showLoading();
    }

    @Override
    public void getResult(String localPath) {
        Log.d("VideoTrimmerActivity", "localPath = " + localPath);
        // Path mode hands the trimmed file back to the caller. URL mode finishes without returning
        // anything.
        if (sourceType == 0) {
            hideLoading();
            Intent intent = new Intent();
            intent.putExtra("videoPath", localPath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            closeEditor(localPath);
        }
    }

    public final void closeEditor(String localPath) {
        finish();
    }

    @Override
    public void cancelAction() {
        hideLoading();
        // Releases the trimmer before finishing, whether or not a download was still pending.
        videoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(String msg) {
        hideLoading();
        // The warning is posted with runOnUiThread, so it shows on the main thread whichever
        // thread reports the error.
        runOnUiThread(() -> showWarningMessage(msg));
    }

    public final void showWarningMessage(String msg) {
        ToastUtils.showWarning(VideoTrimmerActivity.this, msg);
    }

    @Override
    public void onVideoPrepared() {
        // Clears the loading shown during the download in URL mode.
        hideLoading();
    }
}
