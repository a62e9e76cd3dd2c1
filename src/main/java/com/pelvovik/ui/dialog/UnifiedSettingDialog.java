package com.pelvovik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvovik.R;

/**
 * "Apply to all texts": one line per way of making every text like the current one (everything,
 * style, position, straighten the angle, animation, text size). A tap on a line reports its
 * attribute (0..5, the order of WordListUnifiedHelper2's constants); cancel reports nothing. The
 * line of the attribute given to create() is marked.
 */
public class UnifiedSettingDialog extends Dialog {

    private static final int[] LABELS = {R.string.vemultitrack_unified_all, R.string.vemultitrack_unified_style,
            R.string.vemultitrack_unified_center, R.string.vemultitrack_unified_angle,
            R.string.vemultitrack_unified_anim, R.string.vemultitrack_unified_text_size};

    public UnifiedSettingDialog(@NonNull Context context) {
        super(context);
    }

    public interface OnClickListener {
        void onCancel();

        /** attr: the chosen way, 0..5. */
        void onSure(int attr);
    }

    public static class Builder {
        private final Context mContext;
        private OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(OnClickListener listener) {
            mListener = listener;
            return this;
        }

        /** None of the lines dismisses the dialog; the listener has to. */
        public UnifiedSettingDialog create(int type) {
            UnifiedSettingDialog dialog = new UnifiedSettingDialog(mContext);
            int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(mContext.getResources().getColor(R.color.vemultitrack_dialog_bg));
            for (int attr = 0; attr < LABELS.length; attr++) {
                TextView line = new TextView(mContext);
                line.setText(LABELS[attr]);
                line.setPadding(pad, pad, pad, pad);
                line.setTextColor(mContext.getResources().getColor(attr == type ? R.color.vemultitrack_main_color : R.color.vemultitrack_text_white));
                final int chosen = attr;
                line.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onSure(chosen);
                    }
                });
                root.addView(line);
            }
            TextView cancel = new TextView(mContext);
            cancel.setText(android.R.string.cancel);
            cancel.setGravity(Gravity.CENTER);
            cancel.setPadding(pad, pad, pad, pad);
            cancel.setTextColor(mContext.getResources().getColor(R.color.vemultitrack_text_white));
            cancel.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onCancel();
                }
            });
            root.addView(cancel);
            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            return dialog;
        }
    }
}
