/*
 * A loading Dialog that records whether it is currently dismissed and keeps its tip TextView so
 * the text can change while it is shown. Builder inflates dialog_loading and either fills
 * tipTextView with the message or hides it. It applies the two cancel flags, then passes the text
 * view and a dismiss listener to the dialog. show sets dismissed to false. The overridden dismiss
 * and the listener both set it to true, so isDismissed stays in step with the dialog.
 */
package com.ixmevik.bossip.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixmevik.bossip.R;

public class QXLoading extends Dialog {
    public boolean dismissed;
    public TextView tipView;

    public QXLoading(Context context, int themeResId) {
        super(context, themeResId);
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setTipText(String text) {
        // tipView must have been set through setTipView first; build does this, but a dialog made
        // with the constructor alone has no tipView.
        tipView.setText(text);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        dismissed = true;
    }

    public final void setTipView(TextView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void show() {
        super.show();

        dismissed = false;
    }

    public static class Builder {
        public Context context;
        public String message;
        /**
         * Defaults to true; when it is false, build hides the tip view instead of setting its
         * text.
         */
        public boolean showMessage = true;
        public boolean cancelable = false;
        public boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;

            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;

            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;

            return this;
        }

        public QXLoading build() {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);

            final QXLoading loadingDialog = new QXLoading(context, R.style.LoadingDialogStyle);

            TextView tipTextView = (TextView) contentView.findViewById(R.id.tipTextView);
            if (showMessage) {
                // If setMessage was never called, message is null here.
                tipTextView.setText(message);
            } else {
                tipTextView.setVisibility(View.GONE);
            }

            loadingDialog.setContentView(contentView);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            //防止多次Dismiss
            loadingDialog.setTipView(tipTextView);
            // The listener marks the dialog as dismissed for every dismissal the Dialog reports,
            // not only calls that go through the overridden dismiss.
            loadingDialog.setOnDismissListener(dialog -> {
                loadingDialog.dismissed = true;
            });

            return loadingDialog;
        }
    }
}
