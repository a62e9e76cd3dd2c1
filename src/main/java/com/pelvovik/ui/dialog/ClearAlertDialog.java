/*
 * Shows a confirm/cancel alert that is three quarters of the screen width and vertically centered.
 * The static showAlert helpers create and show the dialog. Only then do they fill the title,
 * message and button labels through the view binding, which exists once show has run onCreate.
 * Either button first dismisses the dialog and then calls the matching DialogInterface listener,
 * if one was set, passing this dialog and the button constant.
 */
package com.pelvovik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.pelvovik.R;
import com.pelvovik.databinding.VemultitrackDialogClearLayoutBinding;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 提示弹窗
 */
public class ClearAlertDialog extends Dialog {
    public ClearAlertDialog(@NonNull Context context) {
        super(context, R.style.vemultitrack_dialog);
    }

    private DialogInterface.OnClickListener m_negativeButtonClickListener;
    private DialogInterface.OnClickListener m_positiveButtonClickListener;
    private VemultitrackDialogClearLayoutBinding binding;

    /**
     * The dialog is already dismissed when the listener runs. A whichButton other than positive or
     * negative does nothing.
     */
    private void onButtonClick(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            dismiss();
            if (m_positiveButtonClickListener != null) {
                m_positiveButtonClickListener.onClick(this, whichButton);
            }
        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            dismiss();
            if (m_negativeButtonClickListener != null) {
                m_negativeButtonClickListener.onClick(this, whichButton);
            }
        }
    }

    public void setNegativeButton(DialogInterface.OnClickListener m_negativeButtonClickListener) {
        this.m_negativeButtonClickListener = m_negativeButtonClickListener;
    }

    public void setPositiveButton(DialogInterface.OnClickListener m_positiveButtonClickListener) {
        this.m_positiveButtonClickListener = m_positiveButtonClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is inflated here rather than in the constructor, so binding stays null until
        // the first show().
        binding = VemultitrackDialogClearLayoutBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        binding.tvCancel.setOnClickListener(view -> {
            onButtonClick(DialogInterface.BUTTON_NEGATIVE);
        });
        binding.tvSure.setOnClickListener(view -> {
            onButtonClick(DialogInterface.BUTTON_POSITIVE);
        });
        Window window = getWindow();
        DisplayMetrics dm = CoreUtils.getMetrics();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Example: on a screen 1080 pixels wide the dialog is (int)(1080 * 0.75) = 810 pixels
        // wide.
        layoutParams.width = (int) (dm.widthPixels * 0.75);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        window.setAttributes(layoutParams);
    }

    public static ClearAlertDialog showAlert(Context context, String title, String msg, String sure, String cancel) {
        ClearAlertDialog dialog = new ClearAlertDialog(context);
        // show() must come before any binding access, because the first show runs onCreate, which
        // creates binding.
        dialog.show();
        // An empty or null title hides the title view rather than leaving an empty row.
        dialog.binding.tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        dialog.binding.tvTitle.setText(title);
        dialog.binding.tvMsg.setText(msg);
        dialog.binding.tvSure.setText(sure);
        dialog.binding.tvCancel.setText(cancel);
        return dialog;
    }

    /**
     * Works like the five-argument version but leaves the cancel label as the layout defines it.
     */
    public static ClearAlertDialog showAlert(Context context, String title, String msg, String sure) {
        ClearAlertDialog dialog = new ClearAlertDialog(context);
        dialog.show();
        dialog.binding.tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        dialog.binding.tvTitle.setText(title);
        dialog.binding.tvMsg.setText(msg);
        dialog.binding.tvSure.setText(sure);
        return dialog;
    }
}
