package com.pelvovik.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvovik.R;

/**
 * The loading state of a material list: a spinner with a message while loading; on an error the
 * message and a "retry" (and, unless hidden, a "cancel") button. Retry asks the listener to load
 * again ({@link OnCustomLoadingListener#reloadLoading()} true shows the spinner again).
 */
public class CustomLoadingView extends LinearLayout {

    public interface OnCustomLoadingListener {
        /** Retry was pressed; true when loading started again. */
        boolean reloadLoading();

        /** Cancel was pressed. */
        void onCancel();
    }

    private final ProgressBar mProgress;
    private final TextView mMessage;
    private final TextView mRetry;
    private final TextView mCancel;
    private OnCustomLoadingListener mListener;
    private boolean mHideCancel = false;

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        addView(mProgress);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setTextColor(0xFFCCCCCC);
        addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mRetry = new TextView(context);
        mRetry.setText(R.string.vemultitrack_retry);
        mRetry.setTextColor(0xFFFFFFFF);
        mRetry.setPadding(pad, pad, pad, pad);
        mRetry.setOnClickListener(v -> {
            if (mListener != null && mListener.reloadLoading()) {
                showLoading(null);
            }
        });
        buttons.addView(mRetry);
        mCancel = new TextView(context);
        mCancel.setText(android.R.string.cancel);
        mCancel.setTextColor(0xFFFFFFFF);
        mCancel.setPadding(pad, pad, pad, pad);
        mCancel.setOnClickListener(v -> {
            setVisibility(GONE);
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        buttons.addView(mCancel);
        addView(buttons);
        // the spinner, shown once the view is (the layout may start it hidden)
        mMessage.setVisibility(GONE);
        mRetry.setVisibility(GONE);
        mCancel.setVisibility(GONE);
    }

    public void setListener(OnCustomLoadingListener listener) {
        mListener = listener;
    }

    /** The cancel button is not offered on errors. */
    public void setHideCancel(boolean hide) {
        mHideCancel = hide;
        mCancel.setVisibility(hide ? GONE : mCancel.getVisibility());
    }

    /** Shows the spinner with message (none when null). */
    public void showLoading(String message) {
        setVisibility(VISIBLE);
        mProgress.setVisibility(VISIBLE);
        mMessage.setText(message);
        mMessage.setVisibility(message == null ? GONE : VISIBLE);
        mRetry.setVisibility(GONE);
        mCancel.setVisibility(GONE);
    }

    /** Shows message as an error with a retry button. */
    public void loadError(String message) {
        loadError(message, true);
    }

    /** Shows message as an error; retry is offered only when canRetry. */
    public void loadError(String message, boolean canRetry) {
        setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mMessage.setText(message);
        mMessage.setVisibility(VISIBLE);
        mRetry.setVisibility(canRetry ? VISIBLE : GONE);
        mCancel.setVisibility(mHideCancel ? GONE : VISIBLE);
    }

    /** Loading ended well: the view goes away. */
    public void loadSuccess() {
        mProgress.setVisibility(GONE);
        setVisibility(GONE);
    }
}
