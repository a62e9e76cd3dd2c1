/*
 * Builds a message box in code: an optional title, a message, and a row of two equal-width
 * buttons. Both button clicks go through one handler that calls the listener set for that button
 * or, without one, dismisses. A listener gets the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE
 * and must dismiss the dialog itself to close it. showAlert builds, fills and shows a box in one
 * call.
 */
package com.dalrivio.camera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message box with a title, a message, a negative and a positive button; a button with no
 * listener just closes the box.
 */
public class AlertDialog extends Dialog {
    protected final TextView titleView;
    protected final TextView messageView;
    protected final Button negativeButton;
    protected final Button positiveButton;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public AlertDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: a density of 2.0 gives 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        // The title starts hidden; setTitle shows it only for non-empty text.
        titleView.setVisibility(View.GONE);
        messageView = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        negativeButton.setText(android.R.string.cancel);
        positiveButton = new Button(context);
        positiveButton.setText(android.R.string.ok);
        // Width 0 with a weight of 1 on each button splits the row evenly.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        // The lambdas read the listener fields at click time, so listeners set after construction,
        // or even after show, still take effect.
        negativeButton.setOnClickListener(v -> onButton(negativeListener, DialogInterface.BUTTON_NEGATIVE));
        positiveButton.setOnClickListener(v -> onButton(positiveListener, DialogInterface.BUTTON_POSITIVE));
    }

    private void onButton(DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            // With a listener set, the dialog stays open unless the listener dismisses it.
            listener.onClick(this, which);
        } else {
            dismiss();
        }
    }

    /**
     * Shows a box with title (none when empty), message and a positive button text; the negative
     * button closes it.
     */
    public static AlertDialog showAlert(Context context, String title, String message, String positiveText) {
        AlertDialog dialog = new AlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Only the positive text changes. The negative keeps the system cancel text, and since no
        // listeners are set, both buttons just close the box.
        dialog.positiveButton.setText(positiveText);
        dialog.show();
        return dialog;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }
}
