/*
 * Asks for a width and a height and reports their ratio. The Builder inflates dialog_proportion,
 * wires the two buttons and makes the width field focusable. create wraps the view in a cancelable
 * dialog sized by device type. On sure, an empty field falls back to its hint, both strings are
 * parsed as floats, and the listener gets width / height. It gets onCancel instead if parsing
 * fails or either side is not positive. No button dismisses the dialog here.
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
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;

public class ProportionDialog extends Dialog {

    public ProportionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnClickListener {
        void onSure(float ratio);

        void onCancel();

    }


    public static class Builder {
        private final Context mContext;
        private final View mView;

        @SuppressLint("InflateParams")
        public Builder(Context context) {
            mContext = context;
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_proportion, null);
            initView();
        }

        private OnClickListener mListener;

        private EditText mWidthView;
        private EditText mHeightView;

        private void initView() {
            mWidthView = mView.findViewById(R.id.width);
            mHeightView = mView.findViewById(R.id.height);

            mView.findViewById(R.id.btnSure)
                    .setOnClickListener(v -> {
                        // The keyboard is hidden before any callback runs.
                        InputUtls.hideKeyboard(mWidthView);
                        String w, h;
                        // An empty field uses its hint text as the default. For example, width
                        // typed as 16 with an empty height whose hint is 9 gives 16 / 9 ≈ 1.78.
                        if (mWidthView.getText() == null || mWidthView.getText().length() == 0) {
                            w = mWidthView.getHint().toString();
                        } else {
                            w = mWidthView.getText().toString();
                        }
                        if (mHeightView.getText() == null || mHeightView.getText().length() == 0) {
                            h = mHeightView.getHint().toString();
                        } else {
                            h = mHeightView.getText().toString();
                        }

                        float width;
                        float height;
                        // Text such as "abc" throws NumberFormatException, which ends in onCancel
                        // rather than escaping the click handler.
                        try {
                            width = Float.parseFloat(w);
                            height = Float.parseFloat(h);
                            // Zero or negative sides are rejected before the division, so a zero
                            // height never yields an infinite ratio. Width 4 and height 0 ends in
                            // onCancel.
                            if (width <= 0 || height <= 0) {
                                if (mListener != null) {
                                    mListener.onCancel();
                                }
                                return;
                            }
                            // Example: width 1920 and height 1080 give 1920 / 1080 ≈ 1.778.
                            if (mListener != null) {
                                mListener.onSure(width / height);
                            }
                        } catch (NumberFormatException e) {
                            if (mListener != null) {
                                mListener.onCancel();
                            }
                        }
                    });

            mView.findViewById(R.id.btnClose)
                    .setOnClickListener(v -> {
                        InputUtls.hideKeyboard(mWidthView);
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    });
            // Lets the width field take focus, including from a touch.
            mWidthView.setFocusable(true);
            mWidthView.setFocusableInTouchMode(true);
        }


        public ProportionDialog create() {
            ProportionDialog dialog = new ProportionDialog(mContext, R.style.dialog_style);
            dialog.setContentView(mView);

            Window window = dialog.getWindow();
            if (window != null) {
                //窗口背景透明，将阴影效果去掉
                window.setBackgroundDrawableResource(android.R.color.transparent);
                if (SdkEntry.getSdkService().getUIConfig().isPad()) {
                    // Tablets get 30% of the screen width and phones 80%, with height wrapping the
                    // content. Example: (int)(1080 * 0.8) = 864 pixels.
                    window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.3), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(com.dalrivio.common.R.style.vecommon_dialog_anim);
            }
            // An outside tap or back closes the dialog directly without calling onCancel, unlike
            // the close button.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }

        public Builder setListener(OnClickListener lis) {
            this.mListener = lis;
            return this;
        }
    }
}
