/*
 * Builds its whole layout in code: a rounded dark panel holding a spinner, a message text and a
 * close mark. Builder collects the cancel options and listeners and applies them to a new dialog
 * in build. build also shows the close mark only when a loading listener is set. Pressing the mark
 * calls onCancel and then dismisses the dialog. Back press and outside touch instead go to the
 * OnCancelListener.
 */
package com.dalrivio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog: a spinner, a message and a close mark that stops the work behind it.
 */
public class LoadingDialog extends Dialog {
    public interface OnLoadingListener {
        /** The user closed the dialog. */
        void onCancel();
    }

    public TextView messageView;
    public TextView closeView;
    public OnLoadingListener loadingListener;

    public LoadingDialog(Context context) {
        super(context);
        // Converts 16 dp to pixels, e.g. 42 px at density 2.625. Padding, text gaps and the corner
        // radius (half the padding) all follow this value.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // The 0xE0 alpha leaves the panel slightly see-through over the screen behind.
        background.setColor(0xE0303030);
        background.setCornerRadius(pad / 2f);
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(pad, 0, pad, 0);
        layout.addView(messageView);
        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(20);
        closeView.setOnClickListener(v -> {
            // The listener is read at click time, so one assigned after construction, as build
            // does, is still called.
            if (loadingListener != null) {
                loadingListener.onCancel();
            }
            // dismiss rather than cancel, so the OnCancelListener is not called for this way of
            // closing.
            dismiss();
        });
        layout.addView(closeView);
        setContentView(layout);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public static class Builder {
        private final Context context;
        /**
         * Both default to true, so without the setters a back press or an outside touch closes the
         * dialog.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private OnLoadingListener loadingListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** Told when the close mark is pressed; without one the mark is hidden. */
        public Builder setOnLoadingListener(OnLoadingListener listener) {
            this.loadingListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.loadingListener = loadingListener;
            // GONE, so the hidden mark takes no room in the row.
            dialog.closeView.setVisibility(loadingListener == null ? android.view.View.GONE : android.view.View.VISIBLE);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        /**
         * Same as build; each call makes a new dialog.
         */
        public LoadingDialog create() {
            return build();
        }
    }
}
