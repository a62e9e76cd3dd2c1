package com.pelvovik.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The editor's system dialogs: one loading dialog at a time, short messages, and two-button
 * alerts with coloured buttons.
 */
public class SysAlertDialog {
    private static Dialog sLoading;

    private SysAlertDialog() {
    }

    public static Dialog showLoadingDialog(Context context, int resId) {
        return showLoadingDialog(context, context.getString(resId), false, null);
    }

    /** Shows (replacing any shown) a loading dialog with message. */
    public static Dialog showLoadingDialog(Context context, String message, boolean cancelable,
                                           DialogInterface.OnCancelListener cancelListener) {
        cancelLoadingDialog();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        sLoading = dialog;
        return dialog;
    }

    public static void cancelLoadingDialog() {
        if (sLoading != null) {
            try {
                sLoading.dismiss();
            } catch (RuntimeException ignored) {
                // its window is gone already
            }
            sLoading = null;
        }
    }

    /** A short message (title, if any, before it). */
    public static void showAutoHideDialog(Context context, String title, String message, int duration) {
        String text = title == null || title.isEmpty() ? message : title + "\n" + message;
        Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** As the text form; 0 for no title. */
    public static void showAutoHideDialog(Context context, int titleRes, int messageRes, int duration) {
        showAutoHideDialog(context, titleRes == 0 ? null : context.getString(titleRes), context.getString(messageRes), duration);
    }

    /** A two-button alert (not shown yet); the buttons take the colours positiveColor and negativeColor. */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                String positive, int positiveColor, DialogInterface.OnClickListener positiveListener,
                                                String negative, int negativeColor, DialogInterface.OnClickListener negativeListener,
                                                boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener)
                .create();
        dialog.setOnShowListener(d -> {
            if (positiveColor != 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(positiveColor, null));
            }
            if (negativeColor != 0) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(negativeColor, null));
            }
        });
        return dialog;
    }
}
