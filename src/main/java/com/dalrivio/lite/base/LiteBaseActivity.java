package com.dalrivio.lite.base;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.utils.SysAlertDialog;

/**
 * Base of the lite editors: a title bar (btnLeft back, tvTitle, btnRight confirm), the preview's
 * watermark, and the export flow of BaseExportActivity. A confirm goes to onConfirm (by default
 * startExport, which ends in onExport); back goes to onExit (by default exitEditor).
 */
public abstract class LiteBaseActivity extends BaseExportActivity {

    public String TAG = "LiteBaseActivity";

    /** Marks why the payment screen (activityResultLauncher) was opened: 76 watermark, 77 export. */
    public int paymentRequestCode;

    public abstract ExportConfiguration getExportConfig();

    /** Builds and writes the output; reached through startExport(). */
    public abstract void onExport();

    @Override
    public ExportConfiguration getExportConfiguration() {
        return getExportConfig();
    }

    @Override
    public void doExport() {
        onExport();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View left = findViewById(R.id.btnLeft);
        if (left != null) {
            left.setOnClickListener(v -> onExit());
        }
        View right = findViewById(R.id.btnRight);
        if (right != null) {
            right.setOnClickListener(v -> onConfirm());
        }
    }

    public void setTitleText(int resId) {
        TextView title = findViewById(R.id.tvTitle);
        if (title != null && resId != 0) {
            title.setText(resId);
        }
    }

    /** Text of the confirm button. */
    public void setSureText(int resId) {
        View right = findViewById(R.id.btnRight);
        if (right instanceof TextView) {
            ((TextView) right).setText(resId);
        }
    }

    /** The preview area: the watermark is shown over it when it is a RelativeLayout. */
    public void initPreviewLayout(View preview) {
        if (preview instanceof RelativeLayout) {
            showWatermark((RelativeLayout) preview);
        }
    }

    /** Called by the editors once the preview is prepared. */
    public void onPreviewPrepared() {
        updateWatermark();
    }

    /** After a payment: a member's preview loses the watermark. */
    public void refreshMemberState() {
        updateWatermark();
    }

    public void cancelLoading() {
        SysAlertDialog.cancelLoadingDialog();
    }

    /** The title bar's confirm. */
    public void onConfirm() {
        startExport();
    }

    /** The title bar's back. */
    public void onExit() {
        exitEditor();
    }

    /** Asks before the edits are dropped, then leaves without a result. */
    public void exitEditor() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.veliteuisdk_dialog_tips)
                .setMessage(R.string.veliteuisdk_cancel_all_changed)
                .setNegativeButton(R.string.veliteuisdk_cancel, (d, w) -> d.dismiss())
                .setPositiveButton(R.string.veliteuisdk_sure, (d, w) -> {
                    d.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }
}
