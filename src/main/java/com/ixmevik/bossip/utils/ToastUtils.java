/*
 * Shows a single QMUI tip dialog at a time and hides it automatically. showTip records the
 * activity weakly, closes any current dialog along with its pending auto-hide, builds and shows a
 * new dialog, and then posts dismissRunnable on the main-thread handler after duration
 * milliseconds. All state is static, so the whole app shares one dialog and one pending hide.
 * dismissIfShownBy closes the dialog only for the activity that last showed a tip, or when no tip
 * has been shown yet.
 */
package com.ixmevik.bossip.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.ixmevik.bossip.R;

import java.lang.ref.WeakReference;

public class ToastUtils {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static Dialog dialog;
    public static WeakReference activityRef;

    public static void showFail(final Activity activity, String text) {
        showTip(activity, text, QMUITipDialog.Builder.ICON_TYPE_FAIL, 1500, null);
    }

    public static void showWarning(final Activity activity, String text) {
        showTip(activity, text, QMUITipDialog.Builder.ICON_TYPE_INFO, 1500, null);
    }

    public static void showSuccess(final Activity activity, String text) {
        showTip(activity, text, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, 1500, null);
    }

    public static void showTip(final Activity activity,
                                String text,
                                int tipState,
                                int duration,
                                DialogInterface.OnDismissListener listener) {
        // A WeakReference keeps this static field from holding the activity in memory.
        activityRef = new WeakReference(activity);

        //防止多个Dialog在显示
        dismiss();

        dialog = new QMUITipDialog.Builder(activity)
                .setIconType(tipState)
                .setTipWord(text)
                .create(true, R.style.LoadingDialogStyle);

        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }

        dialog.show();

        // 延时后自动隐藏
        handler.postDelayed(dismissRunnable, duration);
    }

    /**
     * 隐藏由该页面显示的弹窗
     */
    public static void dismissIfShownBy(Activity activity) {
        // Once the recorded activity has been collected, get returns null, and only a null
        // argument still matches.
        if (null == activityRef || (activity == activityRef.get())) {
            dismiss();
        }
    }

    public static void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The runnable is created once, when the class initialises, and reused for every tip.
     */
    public static Runnable dismissRunnable = () -> onDelayedDismiss();

    public static void onDelayedDismiss() {
        dismiss();
    }
}
