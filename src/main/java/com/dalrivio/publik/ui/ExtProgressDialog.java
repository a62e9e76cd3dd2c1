/*
 * Shows a progress dialog whose state lives in public fields that can be set before the dialog
 * exists. Each setter stores its value and calls refresh, which copies all fields into the views
 * once onCreate has found them. onCreate ends with a refresh, so values set earlier appear when
 * the dialog first shows.
 */
package com.dalrivio.publik.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrivio.publik.R;

/**
 * A progress dialog: a message, a spinner or a bar (0-max) and an optional cancel button.
 */
public class ExtProgressDialog extends Dialog {
    public String message;
    public boolean indeterminate = true;
    public int max = 100;
    public int progress = 0;
    public View.OnClickListener cancelClickListener;
    public TextView messageView;
    public ProgressBar progressBar;
    public View cancelView;

    public ExtProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_dialog_progress);
        messageView = findViewById(R.id.tvProgressMessage);
        progressBar = findViewById(R.id.pbProgressDialog);
        cancelView = findViewById(R.id.tvProgressCancel);
        // The click reads the field at click time, so a listener set after creation is still used.
        cancelView.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        });
        refresh();
    }

    private void refresh() {
        // Before onCreate the views are null, so setters only store their values.
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        progressBar.setIndeterminate(indeterminate);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        // The cancel button is visible only while a listener is set.
        cancelView.setVisibility(cancelClickListener != null ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        this.message = message;
        refresh();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        refresh();
    }

    public void setMax(int max) {
        this.max = max;
        refresh();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Setting a progress value always switches the bar to determinate mode.
        indeterminate = false;
        refresh();
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
        refresh();
    }
}
