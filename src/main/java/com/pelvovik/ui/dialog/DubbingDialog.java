/*
 * Reuses a shared toast layout and switches it to its dubbing panel, which has a replace checkbox
 * and cancel and start buttons. Each button runs its DialogInterface listener, if set, and then
 * cancels the dialog. isChecked reads the checkbox and works only after the dialog has been shown,
 * since onCreate binds it.
 */
package com.pelvovik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.pelvovik.R;

public class DubbingDialog extends Dialog {
    public DubbingDialog(@NonNull Context context) {
        super(context, R.style.vemultitrack_dialog);
    }

    private CheckBox mCheckBox;

    /**
     * mCheckBox is assigned in onCreate, so call this only after show().
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    private DialogInterface.OnClickListener m_negativeButtonClickListener;
    private DialogInterface.OnClickListener m_positiveButtonClickListener;

    /**
     * The listener runs while the dialog is still showing. The cancel() that follows also fires
     * any OnCancelListener. Other button values do nothing.
     */
    public void onButtonClick(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            if (m_positiveButtonClickListener != null) {
                m_positiveButtonClickListener.onClick(this, whichButton);
            }
            cancel();
        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            if (m_negativeButtonClickListener != null) {
                m_negativeButtonClickListener.onClick(this, whichButton);
            }
            cancel();
        }
    }

    public void setNegativeButton(DialogInterface.OnClickListener m_negativeButtonClickListener) {
        this.m_negativeButtonClickListener = m_negativeButtonClickListener;
    }

    public void setPositiveButton(DialogInterface.OnClickListener m_positiveButtonClickListener) {
        this.m_positiveButtonClickListener = m_positiveButtonClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout holds both a loading view and the dubbing panel, and the next two lines hide
        // the first and show the second.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.vemultitrack_layout_toast, null));
        ((RelativeLayout) findViewById(R.id.loading_black)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.dubbingDialog)).setVisibility(View.VISIBLE);
        mCheckBox = findViewById(R.id.cbReplace);
        findViewById(R.id.cancel).setOnClickListener(v -> {
            onButtonClick(DialogInterface.BUTTON_NEGATIVE);
        });
        findViewById(R.id.start).setOnClickListener(v -> {
            onButtonClick(DialogInterface.BUTTON_POSITIVE);
        });
    }
}
