/*
 * Shows a dialog that offers a direct export or membership. The Builder holds the context, the
 * cancelable flag and a listener; create builds the layout in code, a tip line and two full-width
 * buttons, and forwards each button tap to the listener.
 */
package com.dalrivio.lite.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivio.lite.R;

/**
 * The non-member export choice: export directly (with the watermark) or become a member.
 */
public class ScreenRecordingDialog extends Dialog {

    /**
     * One method per button; the dialog does not dismiss itself, so whoever handles these calls
     * decides when it closes.
     */
    public interface OnClickListener {
        void onExportDirectly();

        void onVip();
    }

    public ScreenRecordingDialog(Context context) {
        super(context);
    }

    /**
     * Collects the settings before create; the listener may be set after the constructor or left
     * unset.
     */
    public static class Builder {
        private final Context context;
        private final boolean cancelable;
        private OnClickListener listener;

        /**
         * cancelable is applied to the dialog in create and controls whether back and outside taps
         * close it.
         */
        public Builder(Context context, boolean cancelable) {
            this.context = context;
            this.cancelable = cancelable;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and a new view tree.
         */
        public ScreenRecordingDialog create() {
            final ScreenRecordingDialog dialog = new ScreenRecordingDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            // 16dp of padding on all sides, converted to pixels.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            TextView tips = new TextView(context);
            tips.setText(R.string.veliteuisdk_export_member_tips);
            root.addView(tips);
            Button direct = new Button(context);
            // The buttons take ids from the resources, so they can be looked up in the dialog's
            // view tree.
            direct.setId(R.id.btnExportDirectly);
            direct.setText(R.string.veliteuisdk_export_directly);
            direct.setOnClickListener(v -> {
                // A null listener makes the tap do nothing.
                if (listener != null) listener.onExportDirectly();
            });
            root.addView(direct, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Button vip = new Button(context);
            vip.setId(R.id.btnVip);
            vip.setText(R.string.veliteuisdk_become_member);
            vip.setOnClickListener(v -> {
                // Same handling as the direct-export button, for the membership choice.
                if (listener != null) listener.onVip();
            });
            root.addView(vip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            // Applied last, after the content is set.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
