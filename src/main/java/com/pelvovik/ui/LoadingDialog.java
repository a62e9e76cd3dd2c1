package com.pelvovik.ui;

import android.content.Context;

/**
 * The editor's progress dialog: the common loading dialog whose message shows the progress text
 * of the work behind it. Built through {@link Builder}; the builder's listener is told when the
 * user closes it.
 */
public class LoadingDialog extends com.dalrivio.ui.dialog.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /** Shows the progress text (e.g. "42%" or a step's name). */
    public void setProgress(String progress) {
        setMessage(progress);
    }

    /** Told when the user closes the dialog with its close mark. */
    public interface OnCancelListener {
        void onCancel();
    }

    public static class Builder {
        private final Context mContext;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private OnCancelListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        /** Without a listener the close mark is hidden. */
        public Builder setListener(OnCancelListener listener) {
            mListener = listener;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(mContext);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            if (mListener != null) {
                OnCancelListener listener = mListener;
                dialog.loadingListener = listener::onCancel;
            }
            dialog.closeView.setVisibility(mListener == null ? android.view.View.GONE : android.view.View.VISIBLE);
            return dialog;
        }
    }
}
