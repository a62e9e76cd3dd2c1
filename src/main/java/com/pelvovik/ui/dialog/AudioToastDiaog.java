/*
 * Shows a centered audio prompt with cancel, confirm and clip buttons, and the whole view is set
 * up in the constructor. Cancel closes the dialog itself. Confirm and clip only forward to the
 * listener given through setOnButtonClickChangeListener, so set that listener before the dialog is
 * used. Losing window focus also closes it, and setWarning reveals the extra warning block in the
 * layout.
 */
package com.pelvovik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.R;

/**
 * @说明: 音频提示弹层
 */
public class AudioToastDiaog extends Dialog implements View.OnClickListener {

    private TextView tv_cancel, tv_ok, tv_clip;

    private LinearLayout ll_toast;
    private AudioToastDiaog.OnButtonClickChangeListener mOnButtonClick;

    public interface OnButtonClickChangeListener {
        void onClickSure();

        void onClipAudio();
    }

    public AudioToastDiaog(Context context) {
        this(context, R.style.dialog_style);
    }

    private AudioToastDiaog(Context context, int themeResId) {
        super(context, themeResId);

        // Views are bound during construction, so setWarning can be called right after new and
        // before show.
        initView();
    }


    private void initView() {
        // With no window, content and view lookups are skipped and every view field stays null.
        if (getWindow() == null) return;

        setContentView(R.layout.view_dialog_audio_toast);
        getWindow().setGravity(Gravity.CENTER);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok = findViewById(R.id.tv_ok);
        tv_clip = findViewById(R.id.tv_clip);
        ll_toast = findViewById(R.id.ll_toast);

        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_clip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (view.getId() == R.id.tv_ok) {
            // Confirm does not dismiss; closing after it is left to the listener.
            mOnButtonClick.onClickSure();
        } else if (view.getId() == R.id.tv_clip) {
            mOnButtonClick.onClipAudio();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any focus loss, such as another window coming on top, closes the dialog.
        if (!hasFocus) {
            this.dismiss();
        }
    }

    public void setOnButtonClickChangeListener(AudioToastDiaog.OnButtonClickChangeListener onButtonClick) {
        mOnButtonClick = onButtonClick;
    }

    public void setWarning() {
        ll_toast.setVisibility(View.VISIBLE);
    }

}
