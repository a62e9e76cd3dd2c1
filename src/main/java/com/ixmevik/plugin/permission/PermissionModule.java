/*
 * Exposes permission checks and requests for camera, location, storage, audio recording and
 * notifications to JavaScript. requestPermissions maps a short name to runtime permissions and an
 * HTML tip via getPermissionsByName, shows the tip in a shared dialog, records the name in
 * SharedPreferences, and asks the system with request code 1001; onRequestPermissionsResult then
 * answers the stored callback. On API 30 and later the storage check instead sends the user to the
 * all-files-access settings screen, and that outcome arrives through onActivityResume rather than
 * through a permission result. Most check methods report true when no Activity context is present.
 */
package com.ixmevik.plugin.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class PermissionModule extends UniModule {

    /**
     * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult acts
     * only on this code.
     */
    private static final int CODE_PERMISSIONS = 1001;

    /**
     * Pending JS callback shared by requestPermissions and the all-files-access flow; a newer
     * request overwrites it.
     */
    private UniJSCallback callback;
    /**
     * Short name of the last requested group, passed to the result record in
     * onRequestPermissionsResult.
     */
    private String permissionsName;
    /**
     * HTML tip set as a side effect of getPermissionsByName, so it must be filled before
     * showTipDialog reads it. An unknown name leaves the previous tip in place.
     */
    private String permissionTip;
    /**
     * Static, so one tip dialog is shared across all instances of this module; dismissDialog nulls
     * it after dismissing.
     */
    private static Dialog permissionDialog;

    /**
     * Set just before the all-files-access settings screen opens and cleared on the next resume,
     * which is when that flow reports its result.
     */
    private boolean isRequestManagerStorage;

    /**
     * Returns null for any name other than camera, location, file or record. For file the set
     * depends on the API level: from 34 it is the two media permissions plus user-selected visual
     * access, on 33 just the two media permissions, and below 33 the external-storage read and
     * write pair.
     */
    private String[] getPermissionsByName(String name) {
        String[] permissions = null;

        if ("camera".equals(name)) {
            permissions = new String[]{Manifest.permission.CAMERA};
            permissionTip = "<b>相机权限</b><br><br>我们会在您使用扫码、拍照等对应服务时使用您的相机功能。" +
                    "<font color='#ecae57'>去开启权限</span>";
        } else if ("location".equals(name)) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            permissionTip = "<b>定位权限</b><br><br>我们会在您获取当前地址信息时使用您的定位功能。" +
                    "<font color='#ecae57'>去开启权限</span>";
        } else if ("file".equals(name)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};
            } else {
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            permissionTip = "<b>存储权限</b><br><br>我们会在您使用文件(文档、照片及视频)上传、" +
                    "保存等对应服务时收集您的文件信息。" +
                    "<font color='#ecae57'>去开启权限</span>";
        } else if ("record".equals(name)) {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            permissionTip = "<b>录音权限</b><br><br>我们会在您发送语音消息时使用录音功能。" +
                    "<font color='#ecae57'>去开启权限</span>";
        }
        return permissions;
    }

    @UniJSMethod(uiThread = true)
    public void checkCamera(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                callback.invoke(false);
            } else {
                callback.invoke(true);
            }
        } else {
            callback.invoke(true);
        }
    }

    // 原生APP检查是否有存储权限，是否需要请求存储权限，是否需要判断是否需要请求系统存储管理权限
    @UniJSMethod(uiThread = true)
    public void checkOrRequestStoragePermission(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // From API 30, storage is judged only by all-files access, so the runtime media
            // permissions are not checked on that path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    callback.invoke(true);
                } else {
                    // 若没有系统的存储管理权限，则申请权限。
                    View view = ((Activity) mUniSDKInstance.getContext()).getLayoutInflater().inflate(R.layout.dialog_message, null);
                    Dialog dialog = new Dialog(mUniSDKInstance.getContext());
                    dialog.setContentView(view);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
                    TextView message_tv = (TextView) view.findViewById(R.id.message_tv);
                    title_tv.setText("权限设置");
                    message_tv.setText(R.string.manager_file_message);
                    view.findViewById(R.id.cancel_tv).setOnClickListener(view1 -> {
                        dialog.dismiss();
                        callback.invoke(false);
                    });
                    view.findViewById(R.id.confirm_tv).setOnClickListener(view1 -> {
                        dialog.dismiss();
                        // Kept in the field because the answer comes after the user returns from
                        // settings, not from this listener.
                        this.callback = callback;

                        // Must be set before startActivity so that the resume after the settings
                        // screen knows to report.
                        isRequestManagerStorage = true;
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        // The package Uri narrows the settings screen to this app's own toggle.
                        intent.setData(Uri.parse("package:" + mUniSDKInstance.getContext().getPackageName()));
                        mUniSDKInstance.getContext().startActivity(intent);
                    });
                    dialog.show();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED) {
                        // Hands over to the runtime flow, which answers the callback from
                        // onRequestPermissionsResult; the return stops the true below from also
                        // firing.
                        requestPermissions("file", callback);
                        return;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions("file", callback);
                        return;
                    }
                } else if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions("file", callback);
                    return;
                }
                // Reached only when the version-specific permission was found granted.
                callback.invoke(true);
            }
        } else {
            callback.invoke(true);
        }
    }

    @UniJSMethod(uiThread = true)
    public void checkSaveAndRead(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(false);
                    return;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(false);
                    return;
                }
            } else if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                callback.invoke(false);
                return;
            }
        }
        callback.invoke(true);
    }

    @UniJSMethod(uiThread = true)
    public void checkLocation(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                callback.invoke(false);
            } else {
                callback.invoke(true);
            }
        } else {
            callback.invoke(true);
        }
    }

    @UniJSMethod(uiThread = true)
    public void checkNotification(UniJSCallback callback) {
        NotificationManager notificationManager = (NotificationManager) mUniSDKInstance.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isEnabled = notificationManager.areNotificationsEnabled();
        // 这里把判断后的状态传回给JS端。
        callback.invoke(isEnabled);
    }

    @UniJSMethod(uiThread = true)
    public void checkRecordeAudio(UniJSCallback callback) {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                callback.invoke(false);
            } else {
                callback.invoke(true);
            }
        } else {
            callback.invoke(true);
        }
    }

    /**
     * Nulling the static field makes repeated calls do nothing and lets showTipDialog start fresh.
     */
    private void dismissDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @UniJSMethod(uiThread = true)
    public void notificationSettings() {
        Intent localIntent = new Intent();
        try {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", mUniSDKInstance.getContext().getPackageName());
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", mUniSDKInstance.getContext().getApplicationInfo().uid);
            mUniSDKInstance.getContext().startActivity(localIntent);
        } catch (Exception e) {
            localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", mUniSDKInstance.getContext().getPackageName(), null));
            mUniSDKInstance.getContext().startActivity(localIntent);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // APP管理权限不回调requestPermissions
        if (isRequestManagerStorage) {
            // Cleared before answering so that later resumes do not invoke the callback again.
            isRequestManagerStorage = false;
            if (callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                callback.invoke(Environment.isExternalStorageManager());
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        dismissDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean grant = false;
        switch (requestCode) {
            case CODE_PERMISSIONS:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grant = true;
                        break;
                    }
                }

                // On denial the tip dialog stays up, so the user can still tap it to open the app
                // settings.
                if (grant) {
                    dismissDialog();
                }

                // Records the group name and the outcome as text, for example "true".
                MyApplication.addRecordFunction("RequestPermissionsResult", "请求用户授权客户端设备-结果", this.permissionsName, "" + grant);

                if (callback != null) {
                    callback.invoke(grant);
                }
                break;
        }
    }

    @UniJSMethod(uiThread = true)
    public void requestPermissions(String name, UniJSCallback callback) {
        this.callback = callback;
        this.permissionsName = name;
        String[] permissions = getPermissionsByName(name);
        // Order matters here: getPermissionsByName has already set permissionTip, which
        // showTipDialog reads.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            if (permissions != null) {
                showTipDialog();
                // Marks this name as requested before the system dialog appears.
                PermissionSPUtils.savePermissionState(mUniSDKInstance.getContext(), name, true);

                ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(), permissions, CODE_PERMISSIONS);

                MyApplication.addRecordFunction("RequestPermissions", "请求用户授权客户端设备", name, null);
                return;
            }
        }
        // Reached for an unknown name or when no Activity context is present.
        callback.invoke(false);
    }

    /**
     * Casts the context to Activity, which requestPermissions checks before calling. Any earlier
     * tip dialog is dismissed first, so the static field holds at most one.
     */
    private void showTipDialog() {
        dismissDialog();
        Activity activity = (Activity) mUniSDKInstance.getContext();
        View view = activity.getLayoutInflater().inflate(R.layout.layout_toast, null);
        permissionDialog = new Dialog(mUniSDKInstance.getContext());
        permissionDialog.setContentView(view);
        permissionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView textView = view.findViewById(R.id.text);
        // Renders the bold heading and coloured call-to-action of the HTML tip.
        textView.setText(Html.fromHtml(permissionTip));
        // Tapping the text closes the tip and opens the app details settings; the close icon only
        // closes it.
        textView.setOnClickListener(view1 -> {
            dismissDialog();
            startPermissionSettings();
        });
        view.findViewById(R.id.close_iv).setOnClickListener(view12 -> dismissDialog());

        permissionDialog.show();
    }

    private void startPermissionSettings() {
        // Opens the system app details page for this package. This class handles no result for
        // request code 1, so any change is seen only through later checks.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mUniSDKInstance.getContext().getPackageName(), null);
        intent.setData(uri);
        ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, 1);
    }
}
