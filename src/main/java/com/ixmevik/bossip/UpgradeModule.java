/*
 * Exposes app upgrade and file download methods to the uni-app JavaScript layer as a UniModule.
 * checkUpgrade asks the server whether a newer version exists, keeps the returned VersionBean and
 * shows an upgrade dialog. The dialog's confirm button opens an app store when the download URL is
 * empty, opens one URL prefix in a viewer, or checks the unknown-sources install grant. Once that
 * grant is held, it downloads the APK with okdownload and installs it only if the APK's package
 * name and signatures match the running app. If the grant must first be asked for,
 * onActivityResult and onRequestPermissionsResult resume the download from the stored versionBean,
 * so checkUpgrade has to run first. downloadFile and ClearCache work on a separate videos folder,
 * and a single ProgressDialog shows progress for both download paths.
 */
package com.ixmevik.bossip;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.socks.library.KLog;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.HttpCallBackListener;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.model.VersionBean;
import com.ixmevik.bossip.utils.AppUtils;
import com.ixmevik.bossip.utils.FileUtils;
import com.ixmevik.bossip.utils.QXLoading;
import com.ixmevik.bossip.utils.SPUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class UpgradeModule extends UniModule {

    /**
     * Loading dialog that showLoading reuses while it is not dismissed; the handler hides it when
     * download() finishes or fails.
     */
    private QXLoading qxLoading;
    /**
     * Kept between checkUpgrade calls so updateVersion can show the same dialog again instead of
     * building a new one.
     */
    private Dialog updateDialog;
    /**
     * Single progress bar used by both downloadOss and downloadFile; showProgressLoading resets it
     * to 0 before each download.
     */
    private ProgressDialog progressDialog;
    /**
     * Guard for download(): it is set on entry and cleared on error, on finish, or when progress
     * reaches 100, so a second call made in between returns at once.
     */
    private boolean isDownloading;

    /**
     * Current app version, parsed in checkUpgrade; the permission callbacks download only when
     * versionBean.version is greater, e.g. 2.0 here against 2.1 in the bean.
     */
    private float version;

    /**
     * Last bean the server flagged with needUpdate, stored by checkUpgrade so the permission
     * callbacks can resume the download after the user comes back.
     */
    private VersionBean versionBean;

    /**
     * Bean the current upgrade dialog was built from.
     */
    private VersionBean dialogBean;

    /**
     * Both constants serve twice: as mHandler message codes (1 means a download() file arrived, 2
     * means progress) and as request codes (1 for the unknown-sources settings screen, 2 for the
     * install permission result).
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1;
    private static final int INSTALL_PACKAGES_REQUEST = 2;

    /**
     * Bound to the main looper, so download() results update dialogs and toasts on the UI thread;
     * message 3 reports that download() failed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_UNKNOWN_APP_SOURCES:
                    hideLoading();
                    KLog.a("LuncherActivity 下载成功");
                    File file = (File) msg.obj;
                    // A null file only hides the loading dialog.
                    if (file != null) {
                        // Clears the consent flag that the confirm button set, once a file has
                        // arrived.
                        SPUtils.setAgreeUpdate(mUniSDKInstance.getContext(), false);
                        // Installs only an archive with this app's package name and signatures;
                        // any other archive gets the failure toast instead.
                        if (isSignedLikeThisApp(mUniSDKInstance.getContext(), file.getPath())) {
                            FileUtils.installApk(mUniSDKInstance.getContext(), file.getPath());
                        } else {
                            Toast.makeText(mUniSDKInstance.getContext(), "下载升级文件失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case INSTALL_PACKAGES_REQUEST:
                    QXLoading dialog = (QXLoading) msg.obj;
                    if (dialog != null) {
                        // arg1 picks the stage (0 means downloading, anything else means parsing)
                        // and arg2 is the percent, so type 0 with progress 45 shows 下载中45%.
                        dialog.setTipText((msg.arg1 == 0 ? "下载中" : "解析中") + msg.arg2 + "%");
                    }
                    break;
                case 3:
                    hideLoading();
                    KLog.a("LuncherActivity 下载失败");
                    Toast.makeText(mUniSDKInstance.getContext(), "下载升级文件失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 安装应用权限判定
     */
    private boolean checkInstallPermissions(VersionBean versionBean) {
        // From API 26, installing needs the per-app unknown-sources grant. Returns true only once
        // the download has started, so the caller may close its dialog. False means permission is
        // being asked and onActivityResult resumes the download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = mUniSDKInstance.getContext().getPackageManager().canRequestPackageInstalls();
            if (b) {
                downloadOss(versionBean.downloadUrl, versionBean.version);
                return true;
            } else {
                //若未授予则申请权限，授权后在回调里继续下载
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + mUniSDKInstance.getContext().getPackageName()));
                ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                return false;
            }
        } else {
            downloadOss(versionBean.downloadUrl, versionBean.version);
            return true;
        }
    }

    private void download(String downloadUrl, float version) {
        // Returns at once while a transfer is running, so repeated taps start only one.
        if (isDownloading) return;
        isDownloading = true;

        // The loading dialog is sent with each progress message, so the handler updates this same
        // instance.
        QXLoading loading = showLoading("下载中", false);
        FileUtils.downloadFileCached(mUniSDKInstance.getContext(), downloadUrl, version, new HttpCallBackListener() {
            @Override
            public void onError(Exception e) {
                // Posting to mHandler moves the UI work onto the main thread; message 3 hides the
                // loading dialog and shows the failure toast.
                mHandler.obtainMessage(3).sendToTarget();
                isDownloading = false;
                MyApplication.addRecordFunction("AppUpgradeDownloadError", "APP升级-下载失败");
            }

            @Override
            public void onFinish(File file) {
                mHandler.obtainMessage(1, file).sendToTarget();
                isDownloading = false;
                MyApplication.addRecordFunction("AppUpgradeDownloadSuccess", "APP升级-下载成功");
            }

            @Override
            public void onProgress(int type, int progress) {
                // Drops any progress message still queued, so only the newest percent is shown
                // when updates arrive faster than the main thread handles them.
                mHandler.removeMessages(2);
                mHandler.obtainMessage(2, type, progress, loading).sendToTarget();
                // Reaching 100 also clears the guard, whether or not onFinish has run yet.
                if (progress >= 100) isDownloading = false;
            }
        });
    }

    /**
     * 直接从Oss下载文件
     *
     * @param downloadUrl 下载链接
     */
    private void downloadOss(String downloadUrl, float version) {

        // The application context is used only to locate the file; the dialogs below still use the
        // instance context.
        Context context = mUniSDKInstance.getContext().getApplicationContext();

        // Keeps the last slash, so a URL ending in /app.apk gives /app.apk; a URL with no slash
        // makes lastIndexOf return -1, and substring throws.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
        // %f prints six decimals, so version 2.1 and file /app.apk give v_2.100000_/app.apk, and
        // each version gets its own name.
        File localFile = FileUtils.getDownloadFile(context, String.format("v_%f_%s", version, fileName));
        KLog.d("localFile", localFile.getPath());
        // Uses one connection and progress callbacks at most every 30 ms;
        // setPassIfAlreadyCompleted(false) makes okdownload fetch the file again even if it
        // already completed at this path.
        DownloadTask task = new DownloadTask.Builder(downloadUrl, localFile)
                .setFilename(fileName)
                .setConnectionCount(1)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();

        // Resets the shared bar to 0 before it is shown.
        showProgressLoading();
        progressDialog.show();

        // A one-element array so the anonymous listener can change it; the value lasts across
        // retries because the same listener is enqueued again.
        final int[] updateProgress = {0};

        task.enqueue(new DownloadListener3() {
            @Override
            public void started(@NonNull DownloadTask task) {
                KLog.a("LuncherActivity 下载开始");
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockIndex, long currentOffset, long totalLength) {
                KLog.a("LuncherActivity 连接");
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Percent of bytes received: 512000 of 2048000 gives 25. The multiply is done in
                // long arithmetic before the cast.
                int progress = (int) (currentOffset * 100 / totalLength);
                progressDialog.setProgress(progress);

                // Logs and records once for each ten-percent step: reporting 10 twice records
                // once, and a jump from 9 to 11 records nothing for 10.
                if (progress % 10 == 0 && updateProgress[0] != progress) {
                    updateProgress[0] = progress;
                    KLog.a("LuncherActivity 下载中：" + updateProgress[0]);
                    MyApplication.addRecordFunction("AppUpgradeDownloadProgress", "下载进度：" + updateProgress[0]);
                }
            }

            @Override
            public void error(@NonNull DownloadTask task, @NonNull Exception realCause) {
                KLog.a("LuncherActivity 下载失败：" + realCause.getMessage());
                // Dismisses the bar first, so the retry prompt is the only dialog left on screen.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mUniSDKInstance.getContext());
                builder.setMessage("下载失败，请检查网络后重试");
                // Swallowing the back key together with setCancelable(false) forces the user to
                // choose retry or cancel.
                builder.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
                builder.setCancelable(false);
                // Captured so the retry button can enqueue this same listener again on the same
                // task and file.
                DownloadListener3 listener = this;
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry reuses the task and shows the bar again with the progress it last
                        // held, until new callbacks arrive.
                        task.enqueue(listener);
                        progressDialog.show();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stops the task and records the event; nothing else is shown.
                        task.cancel();
                        MyApplication.addRecordFunction("AppUpgradeDownloadError", "APP升级-下载失败,用户取消");
                    }
                });
                builder.create().show();
                MyApplication.addRecordFunction("AppUpgradeDownloadError", "APP升级-下载失败,网络异常" + realCause.getMessage());
            }

            @Override
            public void completed(@NonNull DownloadTask task) {
                KLog.a("LuncherActivity 下载完成:" + task.getFile().getAbsolutePath());
                // Dismisses before the check, so a failed signature check leaves only the toast on
                // screen.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An archive whose package name or signatures differ from the installed app is not
                // installed, and the success event is not recorded.
                if (!isSignedLikeThisApp(mUniSDKInstance.getContext(), task.getFile().getPath())) {
                    Toast.makeText(mUniSDKInstance.getContext(), "下载升级文件失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                FileUtils.installApk(mUniSDKInstance.getContext(), task.getFile().getPath());
                MyApplication.addRecordFunction("AppUpgradeDownloadSuccess", "APP升级-下载成功");
            }

            @Override
            public void canceled(@NonNull DownloadTask task) {
                KLog.a("LuncherActivity 下载取消");
            }

            @Override
            public void warn(@NonNull DownloadTask task) {
                KLog.a("LuncherActivity warn");
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                KLog.a("LuncherActivity 下载重试");
            }
        });
    }

    /**
     * True only when the archive parses, carries signatures, names this app's package, and its
     * signature array equals the installed one element by element in the same order;
     * NameNotFoundException yields false.
     */
    private boolean isSignedLikeThisApp(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Scans the installed packages in order for one fixed app-store package name, ignoring case,
     * and returns true at the first match; flags 0 asks only for basic package info.
     */
    private boolean installationTreasure() {
        int flags = 0;
        List<PackageInfo> packages = mUniSDKInstance.getContext().getPackageManager().getInstalledPackages(flags);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase("com.tencent.android.qqdownloader")) {
                return true;
            }

        }
        return false;
    }

    private void hideLoading() {
        // Checking for null and for showing makes this do nothing before the first showLoading or
        // after the dialog is already dismissed.
        if (qxLoading != null && qxLoading.isShowing()) {
            qxLoading.dismiss();
        }
    }

    private QXLoading showLoading(String msg, boolean cancelable) {

        // A dialog that is still live gets the new text and is returned without a second show(); a
        // dismissed one is replaced by a newly built dialog.
        if (qxLoading == null) {
            // setCancelable(false) is fixed, so the cancelable argument controls only closing by a
            // touch outside.
            qxLoading = new QXLoading.Builder(mUniSDKInstance.getContext())
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(cancelable)
                    .build();
        } else {
            if (!qxLoading.isDismissed()) {
                qxLoading.setTipText(msg);
                return qxLoading;
            } else {
                qxLoading = new QXLoading.Builder(mUniSDKInstance.getContext())
                        .setMessage(msg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(cancelable)
                        .build();
            }
        }

        qxLoading.show();

        return qxLoading;
    }

    private void showProgressLoading() {
        // Created once and set up again on each call, so both download paths use this one dialog.
        if (progressDialog == null) progressDialog = new ProgressDialog(mUniSDKInstance.getContext());
        progressDialog.setMessage("正在下载中...，请勿退出");
        // 设置进度最大值
        progressDialog.setMax(100);
        // 设置进度默认值
        progressDialog.setProgress(0);
        // 设置进度条风格，风格为长形
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Returning true for the back key swallows it; together with setCancelable(false), only
        // the code can close the bar.
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        progressDialog.setCancelable(false);
        // create() forces the dialog's views to be built ahead of show().
        progressDialog.create();
    }

    private void updateVersion(VersionBean versionBean) {
        MyApplication.addRecordFunction("AppUpgradeDialogShow", "显示APP升级弹框");
        // Rebuilt whenever a different bean arrives; the same bean re-shows the existing dialog
        // with its text and click handler.
        if (updateDialog == null || dialogBean != versionBean) {
            // Dismisses the old dialog before the reference is replaced; otherwise it would stay
            // on screen with nothing pointing to it.
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            dialogBean = versionBean;
            View view = LayoutInflater.from(mUniSDKInstance.getContext()).inflate(R.layout.dialog_update, null);
            updateDialog = new Dialog(mUniSDKInstance.getContext(), R.style.MyDialog);
            updateDialog.setContentView(view);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            TextView versionTextView = (TextView) view.findViewById(R.id.version_tv);
            TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
            ImageView closeImageView = (ImageView) view.findViewById(R.id.close_iv);
            TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
            content_tv.setText(versionBean.detail);

            // The float becomes text, e.g. 2.1 shows as 2.1.
            versionTextView.setText("" + versionBean.version);
            // Closing only hides the dialog; the same bean shows this instance again on a later
            // call.
            closeImageView.setOnClickListener(v -> {
                updateDialog.dismiss();
            });

            confirmTv.setOnClickListener(view1 -> {
                MyApplication.addRecordFunction("AppUpgradeButtonClicked", "APP升级弹框-点击升级");
                // Records the user's consent; the handler clears it when a download() file
                // arrives.
                SPUtils.setAgreeUpdate(mUniSDKInstance.getContext(), true);
                // With no download URL, opens this app's details page through an explicit activity
                // in a fixed app-store package; any failure, such as that app not being installed,
                // is caught and the dialog stays open.
                if (TextUtils.isEmpty(versionBean.downloadUrl)) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.parse("market://details?id=com.ixmevik.bossip");
                        intent.setClassName("com.tencent.android.qqdownloader",
                                "com.tencent.pangu.link.LinkProxyActivity");
                        intent.setData(uri);
                        mUniSDKInstance.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // URLs with this prefix are opened in a viewer instead of being downloaded,
                    // and the dialog closes right away.
                    if (versionBean.downloadUrl.startsWith("https://www.pgyer.com")) {

                        Uri uri = Uri.parse(versionBean.downloadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                uri);

                        mUniSDKInstance.getContext().startActivity(intent);
                        updateDialog.dismiss();
                    } else {
                        // The dialog stays open while the unknown-sources grant is being asked
                        // for; onActivityResult then starts the download.
                        if (checkInstallPermissions(versionBean)) {
                            updateDialog.dismiss();
                        }
                    }
                }
            });
        }

        // Runs for both new and reused dialogs: 48 px of side padding on the decor view and a
        // wrap-content size.
        Window dialogWindow = updateDialog.getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(48, 0, 48, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        updateDialog.show();
    }

    /**
     * 清空用户下载的视频缓存文件
     */
    @UniJSMethod(uiThread = false)
    public void ClearCache(JSONObject options, UniJSCallback callback) {
        // The same videos folder that downloadFile writes into.
        File video = FileUtils.getDownloadFile(mUniSDKInstance.getContext(), "videos");

        // Deletes on a new thread and invokes the callback from that worker thread with the
        // deletion result.
        new Thread() {
            public void run() {
                boolean b = FileUtils.deleteDirectory(video.getPath());
                callback.invoke(b);
                KLog.a("删除文件：" + b);
            }
        }.start();
    }


    /**
     * 检查应用升级
     */
    @UniJSMethod(uiThread = true)
    public void checkUpgrade(String token, UniJSCallback callback) {

        // Stores the token before the version request is made.
        SPUtils.putToken(mUniSDKInstance.getContext(), token);

        String versionName = AppUtils.getVersionName(mUniSDKInstance.getContext());

        // Needs a version name that parses as a float, e.g. 2.1; a name such as 1.2.3 throws
        // NumberFormatException here.
        version = Float.parseFloat(versionName);

        KLog.i("当前版本号：", version);

        // Sends the fixed argument 9 and the current version; a reply with a code other than 200,
        // or with needUpdate false, does nothing and the callback is not invoked.
        ApiManager.load(ApiManager.getApi(ApiManagerService.class).checkUserVersion(9, version), new OnResponse<VersionBean>() {
            @Override
            public void success(Rsp<VersionBean> rsp) {
                if (rsp.getCode() == 200) {
                    VersionBean data = rsp.getData();
                    KLog.d("版本检测：：" + data.downloadUrl, data.version, data.needUpdate);
                    if (data.needUpdate) {

                        if (callback != null) {
                            // Reports only the new version as text, e.g. 2.1, before the dialog is
                            // shown.
                            callback.invoke(data.version + "");
                        }

                        // Kept for onActivityResult and onRequestPermissionsResult, which resume
                        // the download from it.
                        versionBean = data;

                        updateVersion(data);
                    }
                }
            }

            @Override
            public void error(Rsp<VersionBean> rsp) {
                // Errors are only logged, and the callback is not invoked.
                KLog.e("Get Notice Error");
            }
        });
    }

    /**
     * 从oss获取文件
     */
    @UniJSMethod(uiThread = true)
    public void downloadFile(JSONObject options, UniJSCallback callback) {

        // A missing key gives null, and the substring call below then throws.
        String downloadUrl = options.getString("downloadUrl");

        Context context = mUniSDKInstance.getContext().getApplicationContext();
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));

        // fileName keeps its leading slash, so clip.mp4 is asked for as videos//clip.mp4.
        File localFile = FileUtils.getDownloadFile(context, "videos/" + fileName);

        KLog.d("localFile", localFile.getPath());
        DownloadTask task = new DownloadTask.Builder(downloadUrl, localFile)
                .setFilename(fileName)
                .setConnectionCount(1)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();

        // Uses the same bar as the upgrade download, reset to 0.
        showProgressLoading();
        progressDialog.show();

        task.enqueue(new DownloadListener3() {
            @Override
            public void started(@NonNull DownloadTask task) {
                KLog.a("LuncherActivity 下载开始");
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockIndex, long currentOffset, long totalLength) {
                KLog.a("LuncherActivity 连接");
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Same long-based percent as the upgrade path, but logged on every callback.
                int progress = (int) (currentOffset * 100 / totalLength);
                progressDialog.setProgress(progress);

                KLog.a("LuncherActivity 下载中：" + progress);
            }

            @Override
            public void error(@NonNull DownloadTask task, @NonNull Exception realCause) {
                KLog.a("LuncherActivity 下载失败：" + realCause.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mUniSDKInstance.getContext());
                builder.setMessage("下载失败，请检查网络后重试");
                builder.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
                builder.setCancelable(false);
                // Retry enqueues this listener again, so a later completion still reaches the
                // JavaScript callback.
                DownloadListener3 listener = this;
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        task.enqueue(listener);
                        progressDialog.show();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the JavaScript callback uninvoked.
                        task.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public void completed(@NonNull DownloadTask task) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String path = task.getFile().getPath();
                // Returns the local path with no signature check, unlike the upgrade path.
                callback.invoke(path);

                KLog.a("LuncherActivity 下载完成:" + path);
            }

            @Override
            public void canceled(@NonNull DownloadTask task) {
                KLog.a("LuncherActivity 下载取消");
            }

            @Override
            public void warn(@NonNull DownloadTask task) {
                KLog.a("LuncherActivity warn");
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                KLog.a("LuncherActivity 下载重试");
            }
        });
    }

    /**
     * 获取当前app版本号
     */
    @UniJSMethod
    public void getAppVersion(UniJSCallback callback) {
        // Returns the raw version name, not the float that checkUpgrade parses.
        String versionName = AppUtils.getVersionName(mUniSDKInstance.getContext());
        callback.invoke(versionName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only INSTALL_PACKAGES_REQUEST is handled; any other code does nothing here.
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUEST: {
                //8.0及以上系统的处理
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Downloads only when checkUpgrade stored a bean newer than the running
                    // version.
                    if (versionBean != null && versionBean.version > version) {
                        downloadOss(versionBean.downloadUrl, versionBean.version);
                    }
                } else {
                    //如未赋权，则会引导用户设置允许安装应用权限
                    Uri packageUri = Uri.parse("package:" + "com.ixmevik.bossip");
                    // When the permission is refused, opens the settings screen for this package;
                    // its result comes back through onActivityResult with GET_UNKNOWN_APP_SOURCES.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the grant again because the user may return from settings without allowing it; in
        // that case, or if no newer bean is stored, nothing happens until the next confirm tap.
        if (requestCode == GET_UNKNOWN_APP_SOURCES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && mUniSDKInstance.getContext().getPackageManager().canRequestPackageInstalls()
                && versionBean != null && versionBean.version > version) {
            downloadOss(versionBean.downloadUrl, versionBean.version);
        }
    }

    /**
     * 系统维护提示弹窗
     */
    @UniJSMethod(uiThread = true)
    public void showSystemMaintainDialog(JSONObject msg) {
        // A missing maintainMsg gives null, which the TextView shows as empty text.
        String msgContent = msg.getString("maintainMsg");

        View view = LayoutInflater.from(mUniSDKInstance.getContext()).inflate(R.layout.dialog_system_maintain, null);
        // Builds a new dialog on every call, kept apart from the upgrade dialog held in
        // updateDialog.
        Dialog maintainDialog = new Dialog(mUniSDKInstance.getContext(), R.style.MyDialog);
        maintainDialog.setContentView(view);
        // setCancelable is not called, so unlike the upgrade dialog, the back key can close this
        // one.
        maintainDialog.setCanceledOnTouchOutside(false);
        View closeImageView = view.findViewById(R.id.close_iv);
        closeImageView.setOnClickListener(v -> {
            maintainDialog.dismiss();
        });
        View confirmTv = view.findViewById(R.id.confirm_tv);
        // Confirm and close both only dismiss the dialog; no other action follows.
        confirmTv.setOnClickListener(view1 -> {
            maintainDialog.dismiss();
        });
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        contentTv.setText(msgContent);
        // Same padding and sizing as the upgrade dialog.
        Window dialogWindow = maintainDialog.getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(48, 0, 48, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        maintainDialog.show();
    }
}
