package com.dalrivio.camera.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The message box with its button texts set along with their listeners.
 */
public class AlertDialog2 extends AlertDialog {

    public AlertDialog2(Context context) {
        super(context);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        setPositiveButton(listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeButton.setText(text);
        setNegativeButton(listener);
    }
}
