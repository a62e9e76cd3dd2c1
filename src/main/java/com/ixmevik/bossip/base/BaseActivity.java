/*
 * Base activity that, on creation, caches a log tag, registers with EventBus, makes the status bar
 * translucent in light mode, and then calls the initData hook. onDestroy dismisses the loading
 * dialog and unregisters from EventBus, so a subclass overriding either lifecycle method must call
 * super. requestCameraAndAudio stores a listener and either calls it at once or asks the system
 * with request code 10000. After that request, onRequestPermissionsResult calls the listener only
 * when every permission was granted. One loading dialog is kept in loadingDialog and shared by the
 * show and hide methods.
 */
package com.ixmevik.bossip.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.socks.library.KLog;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.ixmevik.bossip.utils.QXLoading;
import com.ixmevik.bossip.utils.ToastUtils;

import org.simple.eventbus.EventBus;

/**
 * Activity基类
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Set by requestCameraAndAudio and read later by onRequestPermissionsResult; each new request
     * replaces the previous listener.
     */
    public OnPermissionGrantedListener permissionListener;
    public String tag;
    /**
     * Null until the first show call, and replaced with a new instance when the previous one was
     * dismissed.
     */
    public QXLoading loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTag fills tag with the runtime subclass's simple name, which prefixes both lifecycle
        // log lines.
        tag = getTag();
        KLog.e(tag + ": onCreate");
        EventBus.getDefault().register(this);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Runs last, so a subclass override finds the EventBus registration and status bar setup
        // already done.
        initData();
    }

    @Override
    public void onDestroy() {
        hideLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        KLog.e(tag + ": onDestroy");
    }

    public void initData() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code only reach super.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Any denial shows the tip and skips the listener. An empty result array means the
            // request was interrupted, so the listener is not called.
            if (grantResults.length == 0) {
                return;
            }
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDeniedTip();
                    return;
                }
            }
            // 权限全部允许了
            if (permissionListener != null) {
                permissionListener.onPermissionGranted();
            }
        }
    }

    public void showPermissionDeniedTip() {
        ToastUtils.showFail(this, "系统的的相关权限已被您拒绝." +
                "请到设置页面手动授权，否则可能导致app无法正常使用！");
    }

    @Override
    public void onStop() {
        super.onStop();
        ToastUtils.dismissIfShownBy(this);
    }

    /**
     * Matched in onRequestPermissionsResult to pick out the request sent by requestCameraAndAudio.
     */
    private static final int PERMISSION_REQUEST_CODE = 10000;


    /**
     * Stops at the first permission not granted; an empty array yields true.
     */
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void showLoading() {
        showLoadingWithMessage("加载中", true);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * There are three cases. With no dialog yet, one is built and shown; if the last one was
     * dismissed, a fresh one is built and shown; otherwise only its text changes and it is
     * returned without calling show, so canBack is ignored then. setCancelable(false) keeps the
     * back key from closing it, and canBack only controls outside touches.
     */
    public QXLoading showLoadingWithMessage(String msg, boolean canBack) {
        if (loadingDialog == null) {
            loadingDialog = new QXLoading
                    .Builder(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(canBack)
                    .build();
        } else {
            if (loadingDialog.isDismissed()) {
                loadingDialog = new QXLoading
                        .Builder(this)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(canBack)
                        .build();
            } else {
                loadingDialog.setTipText(msg);
                return loadingDialog;
            }
        }
        loadingDialog.show();
        return loadingDialog;
    }




    /**
     * Returns true only when camera and microphone were both already granted, and in that case the
     * listener has already run before the return. On false, the system prompt is shown and the
     * listener waits for onRequestPermissionsResult.
     */
    public boolean requestCameraAndAudio(OnPermissionGrantedListener permissionListener) {
        this.permissionListener = permissionListener;
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        };
        boolean hasPermission = hasPermissions(permissions);
        if (hasPermission) {
            if (this.permissionListener != null) {
                this.permissionListener.onPermissionGranted();
            }
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }

        return hasPermission;


    }

    /**
     * Computed lazily on first call and cached in tag.
     */
    public String getTag() {
        if (tag == null) {
            tag = getClass().getSimpleName();
        }
        return tag;
    }
}
