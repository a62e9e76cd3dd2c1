/*
 * Builds a prompt dialog from the dialog_morph layout with sure, close and prompt buttons that
 * cannot be cancelled. The Builder inflates the view and wires the buttons when it is constructed.
 * Each button calls the matching method of whatever listener the Builder holds at click time, so
 * setListener may come before or after create. No button dismisses the dialog in this code.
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

import androidx.annotation.NonNull;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.alvaza.base.lib.utils.CoreUtils;

public class MorphDialog extends Dialog {

    public MorphDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnClickListener {
        void onSure();

        void onCancel();

        void onPrompt();
    }

    public static class Builder {
        private final Context mContext;
        private final View mView;

        @SuppressLint("InflateParams")
        public Builder(Context context) {
            mContext = context;
            // Inflated with a null parent, so the root's XML layout params are not applied; create
            // sizes the window instead.
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_morph, null);
            initView();
        }

        private OnClickListener mListener;

        private void initView() {
            mView.findViewById(R.id.btnSure).setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onSure();
                        }
                    }
            );
            mView.findViewById(R.id.btnClose)
                    .setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    });
            mView.findViewById(R.id.btnPrompt)
                    .setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onPrompt();
                        }
                    });
        }


        /**
         * Each call makes a new dialog around the single view this Builder inflated.
         */
        public MorphDialog create() {
            MorphDialog dialog = new MorphDialog(mContext, R.style.dialog_style);
            dialog.setContentView(mView);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Tablets get 30% of the screen width and phones 60%, with height wrapping the
                // content. Example: a phone 1080 pixels wide gets (int)(1080 * 0.6) = 648 pixels.
                if (SdkEntry.getSdkService().getUIConfig().isPad()) {
                    window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.3), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(com.dalrivio.common.R.style.vecommon_dialog_anim);
            }
            // Neither an outside tap nor back closes it, so only listener code can dismiss it.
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
