/*
 * Shows a bottom dialog with two choices, routed to onVip and onExportDirectly. The Builder picks
 * one of two layouts from the isChina flag and wires the two views to the listener held at click
 * time. Both layouts must provide tvVip and tvExport. create makes a full-width dialog pinned to
 * the bottom that neither an outside tap nor back can close, and neither choice dismisses it in
 * this code.
 */
package com.pelvovik.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.pelvovik.R;

/**
 * 屏幕录导出对话框
 */
public class ScreenRecordingDialog extends Dialog {

    public ScreenRecordingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnClickListener {
        void onVip();

        void onExportDirectly();
    }


    public static class Builder {
        private final Context mContext;
        private final View mView;

        @SuppressLint("InflateParams")
        public Builder(Context context, boolean isChina) {
            mContext = context;
            // True inflates dialog_screen_recording and false inflates
            // dialog_screen_recording_new. initView looks up both with the same ids.
            if (isChina) {
                mView = LayoutInflater.from(context).inflate(R.layout.dialog_screen_recording, null);
            } else {
                mView = LayoutInflater.from(context).inflate(R.layout.dialog_screen_recording_new, null);
            }
            initView();
        }

        private OnClickListener mListener;
        private LinearLayout mVip;
        private LinearLayout mExport;

        private void initView() {
            // These ids are assigned to LinearLayout fields, so each layout must use a
            // LinearLayout (or subclass) for them or the assignment throws ClassCastException.
            mVip = mView.findViewById(R.id.tvVip);
            mExport = mView.findViewById(R.id.tvExport);
            mVip
                    .setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onVip();
                        }
                    });

            mExport
                    .setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onExportDirectly();
                        }
                    });
        }


        public ScreenRecordingDialog create() {
            ScreenRecordingDialog dialog = new ScreenRecordingDialog(mContext, R.style.dialog_style);
            dialog.setContentView(mView);

            Window window = dialog.getWindow();
            if (window != null) {
                //窗口背景透明，将阴影效果去掉
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Full width, content height, anchored to the bottom edge.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
            // With no cancel path, the dialog stays until code run from the listener closes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }

        public Builder setListener(OnClickListener lis) {
            this.mListener = lis;
            return this;
        }
    }
}
