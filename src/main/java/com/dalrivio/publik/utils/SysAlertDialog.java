/*
 * Shows the library's dialogs and toasts from static methods. Every loading dialog goes through
 * one path that first closes the earlier one and then keeps the new one in a single static field.
 * That way at most one tracked loading dialog exists, and cancelLoadingDialog can close it without
 * a reference. Progress and alert dialogs are shown and returned for the caller to dismiss. The
 * alert overloads all funnel into the eleven-argument version, and the toast helpers join a title
 * and text into one message.
 */
package com.dalrivio.publik.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivio.publik.ui.ExtProgressDialog;
import com.dalrivio.publik.ui.HorizontalProgressDialog;

/**
 * The library's dialogs: one shared loading dialog (shown and cancelled from anywhere), two-button
 * alerts, progress dialogs and toasts.
 */
public class SysAlertDialog {

    /**
     * showLoading sets this field and cancelLoadingDialog clears it, and it holds only the most
     * recent loading dialog.
     */
    private static Dialog loadingDialog;

    public static Dialog showLoadingDialog(Context context, int resId) {
        // This loading dialog cannot be cancelled and has no cancel listener.
        return showLoadingDialog(context, resId, false, null);
    }

    public static Dialog showLoadingDialog(Context context, int resId, boolean cancelable,
                                           DialogInterface.OnCancelListener cancelListener) {
        return showLoading(context, context.getString(resId), cancelable, cancelListener, null);
    }

    /**
     * A loading dialog with a cancel button that calls onCancel.
     */
    public static Dialog showCancelableLoading(Context context, int resId, View.OnClickListener onCancel) {
        // The back key cannot cancel this dialog, so the added button is the only way out.
        return showLoading(context, context.getString(resId), false, null, onCancel);
    }

    private static Dialog showLoading(Context context, String message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener,
                                      final View.OnClickListener onCancel) {
        // Any earlier loading dialog is closed first, so loading dialogs replace each other rather
        // than stack.
        cancelLoadingDialog();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        // Touches outside never close the dialog, even when it is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        if (onCancel != null) {
            // The button passes a null view to onClick, so the listener must not rely on its
            // argument. As an AlertDialog button, it also dismisses the dialog. The field keeps
            // referring to the dialog until cancelLoadingDialog clears it.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                    (d, which) -> onCancel.onClick(null));
        }
        dialog.show();
        // The field is set only after show has run.
        loadingDialog = dialog;
        return dialog;
    }

    /**
     * Closes the shared loading dialog, if one is showing.
     */
    public static void cancelLoadingDialog() {
        // With no loading dialog held, this does nothing.
        if (loadingDialog != null) {
            // A failing dismiss is printed and swallowed so callers never see it.
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is cleared even when the dismiss failed.
            loadingDialog = null;
        }
    }

    public static ExtProgressDialog showProgressDialog(Context context, String message, boolean indeterminate,
                                                       boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // This overload has no cancel button and no click listener.
        return showProgressDialog(context, message, indeterminate, cancelable, cancelListener, false, null);
    }

    public static ExtProgressDialog showProgressDialog(Context context, String message, boolean indeterminate,
                                                       boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                                                       boolean showCancel, View.OnClickListener cancelClick) {
        ExtProgressDialog dialog = new ExtProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // setOnCancelClickListener is called when showCancel is true or a listener is given. With
        // showCancel true and no listener, it receives null.
        if (showCancel || cancelClick != null) {
            dialog.setOnCancelClickListener(cancelClick);
        }
        dialog.show();
        return dialog;
    }

    public static HorizontalProgressDialog showHoriProgressDialog(Context context, String message, boolean indeterminate,
                                                                  boolean cancelable,
                                                                  DialogInterface.OnCancelListener cancelListener) {
        HorizontalProgressDialog dialog = new HorizontalProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAlertMessage(Context context, String title, String message, String negative,
                                               DialogInterface.OnClickListener negativeListener, String positive,
                                               DialogInterface.OnClickListener positiveListener) {
        // Defaults to cancelable with no cancel listener.
        return showAlertMessage(context, title, message, negative, negativeListener, positive, positiveListener,
                true, null);
    }

    public static AlertDialog showAlertMessage(Context context, String title, String message, String negative,
                                               DialogInterface.OnClickListener negativeListener, String positive,
                                               DialogInterface.OnClickListener positiveListener, boolean cancelable,
                                               DialogInterface.OnCancelListener cancelListener) {
        // Adds no detail line and centers the text.
        return showAlertMessage(context, title, message, null, negative, negativeListener, positive,
                positiveListener, cancelable, cancelListener, Gravity.CENTER);
    }

    /**
     * A two-button alert. The detail line (may be empty) is shown under the message with the
     * given gravity; an empty button text leaves that button out.
     */
    public static AlertDialog showAlertMessage(Context context, String title, String message, String detail,
                                               String negative, DialogInterface.OnClickListener negativeListener,
                                               String positive, DialogInterface.OnClickListener positiveListener,
                                               boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                                               int gravity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A null message becomes empty so that it can be joined with the detail.
        String text = message == null ? "" : message;
        // The detail is used only when it is not blank. With message "Save?" and detail "3 clips",
        // the text is "Save?\n3 clips". With a blank message, it is just "3 clips".
        if (!TextUtils.isEmpty(detail) && !TextUtils.isEmpty(detail.trim())) {
            text = TextUtils.isEmpty(text.trim()) ? detail : text + "\n" + detail;
        }
        TextView textView = new TextView(context);
        // 20 dp is turned into pixels. At density 2.0 that gives 40 px on the sides and top and 20
        // px at the bottom.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad / 2);
        textView.setGravity(gravity);
        textView.setText(text);
        builder.setView(textView);
        // A null or empty button text leaves that button out.
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, negativeListener);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, positiveListener);
        }
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(cancelListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAlertMessage(Context context, int messageRes, int positiveRes,
                                               DialogInterface.OnClickListener positiveListener, int negativeRes,
                                               DialogInterface.OnClickListener negativeListener) {
        // This overload takes the positive resource before the negative one and swaps them into
        // the order the other overloads expect.
        return showAlertMessage(context, null, context.getString(messageRes), context.getString(negativeRes),
                negativeListener, context.getString(positiveRes), positiveListener);
    }

    public static void showToast(Context context, String title, String text, int duration) {
        // With an empty title the toast shows only the text. Otherwise the title and text are
        // joined by a newline.
        String message = TextUtils.isEmpty(title) ? text : title + "\n" + text;
        Toast.makeText(context, message, duration).show();
    }

    public static void showAlert(Context context, int titleRes, int messageRes, int duration) {
        String message = context.getString(messageRes);
        // A title resource of 0 means no title.
        showToast(context, titleRes == 0 ? null : context.getString(titleRes), message, duration);
    }
}
