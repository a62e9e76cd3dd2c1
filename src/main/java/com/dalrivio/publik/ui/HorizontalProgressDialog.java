package com.dalrivio.publik.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrivio.publik.R;

/**
 * The export progress: a picture of the work, a bar (0-max) with its percentage, and a cancel
 * button.
 */
public class HorizontalProgressDialog extends Dialog {

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public String message;
    public Bitmap bitmap;
    public int max = 100;
    public int progress = 0;
    public OnCancelClickListener cancelClickListener;
    public TextView messageView;
    public TextView percentView;
    public ImageView snapshotView;
    public ProgressBar progressBar;
    public View cancelView;

    public HorizontalProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_dialog_horizontal_progress);
        messageView = findViewById(R.id.tvHoriMessage);
        percentView = findViewById(R.id.tvHoriPercent);
        snapshotView = findViewById(R.id.ivHoriSnapshot);
        progressBar = findViewById(R.id.pbHoriProgress);
        cancelView = findViewById(R.id.tvHoriCancel);
        cancelView.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onCancelClick();
            } else {
                cancel();
            }
        });
        refresh();
    }

    private void refresh() {
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        if (bitmap != null) {
            snapshotView.setImageBitmap(bitmap);
        }
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        percentView.setText((max > 0 ? progress * 100 / max : 0) + "%");
    }

    public void setMessage(String message) {
        this.message = message;
        refresh();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        refresh();
    }

    public void setMax(int max) {
        this.max = max;
        refresh();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        refresh();
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        cancelClickListener = listener;
    }
}
