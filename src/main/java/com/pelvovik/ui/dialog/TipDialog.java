package com.pelvovik.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvovik.R;
import com.pelvovik.ui.SlideContentLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;

public class TipDialog extends Dialog {

    public TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnClickListener {
        void onCancel();
    }


    public static class Builder {
        private final Context mContext;
        private final View mView;

        @SuppressLint("InflateParams")
        public Builder(Context context) {
            mContext = context;
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
            initView();
        }

        private OnClickListener mListener;

        private void initView() {

            mView.findViewById(R.id.btnClose)
                    .setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    });
            ((TextView) mView.findViewById(R.id.textContent)).setText(FileUtils.readTxtFile(mContext, "asset://morphTip.txt"));
            SlideContentLayout scl = mView.findViewById(R.id.slideView);
            scl.setDirectionMode(SlideContentLayout.DirectionMode.DOWN_MODE);
            // onHide is the layout's hide signal, and it is handled the same way as the close
            // button.
            scl.setInterceptChecker(new SlideContentLayout.IInterceptChecker() {
                @Override
                public boolean checkIfIntercept() {
                    return false;
                }

                @Override
                public void onHide() {
                    //点击灰色部分
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            });
        }


        public TipDialog create() {
            TipDialog dialog = new TipDialog(mContext, R.style.dialog_style);
            dialog.setContentView(mView);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Width is set in pixels to the screen width from CoreUtils.getMetrics, and height
                // fills the parent.
                window.setLayout(CoreUtils.getMetrics().widthPixels,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(R.style.vemultitrack_menu_anim);
            }
            dialog.setCanceledOnTouchOutside(false);
            // Back cancels the dialog but skips onCancel, while taps outside are ignored.
            dialog.setCancelable(true);
            return dialog;
        }

        public Builder setListener(OnClickListener lis) {
            this.mListener = lis;
            return this;
        }
    }
}
