/*
 * Builds a dialog whose content is only a TextView, created in code, reading "Not supported yet".
 * create wraps that view in a centered dialog sized to its content, and back or a tap outside
 * closes it. The Builder keeps the same setListener and create shape as the other dialog builders.
 */
package com.pelvovik.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvovik.R;

/**
 * 字幕选中文本对话框
 */
@Deprecated
public class SubSelectTextDialog extends Dialog {

    private static final String TAG = "SubSelectTextDialog";

    public SubSelectTextDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnClickListener {
        void onSure(int start, int end);

    }

    public static class Builder {
        private final Context mContext;
        private final View mView;

        @SuppressLint("InflateParams")
        public Builder(Context context) {
            mContext = context;
            // The view is built in code instead of inflated, so there are no buttons to wire.
            mView = new TextView(context);
            ((TextView) mView).setText("Not supported yet");
        }

        private OnClickListener mListener;

        public SubSelectTextDialog create() {
            SubSelectTextDialog dialog = new SubSelectTextDialog(mContext, R.style.dialog_style);
            dialog.setContentView(mView);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
            }
            // Because the content has no buttons, these cancel paths are the only way the user can
            // close it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }

        public Builder setListener(OnClickListener lis) {
            this.mListener = lis;
            return this;
        }

        public void setText(String startTime) {
        }
    }
}
