/*
 * Shows the export's minimum side and frame rate and offers two ways out. The draft is taken from
 * DraftManager once, when the screen is created. Both buttons answer RESULT_OK, so the caller
 * tells them apart by TemplateEntry.EXTRA_TEMPLATE_EDIT, which only "edit" sets. The "make" button
 * runs ExportHandler.exportTemplate and waits for its listener before finishing.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.TemplateEntry;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.edit.EditExportHandler;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.utils.AppConfiguration;

/**
 * The template screen (editor request 618) of the draft being edited: "make" saves it as a
 * template (ExportHandler.exportTemplate; the folder becomes AppConfiguration's template path) and
 * answers RESULT_OK; "edit" goes back to the editor (TemplateEntry.EXTRA_TEMPLATE_EDIT).
 */
public class TemplateActivity extends BaseActivity {
    static final String EXTRA_MIN_SIDE = "extra_min_side";
    static final String EXTRA_FPS = "extra_fps";

    public static void onTemplate(Activity activity, EditExportHandler.ExportInfo info, int requestCode) {
        Intent intent = new Intent(activity, TemplateActivity.class);
        // With no export info the extras are absent, and the screen shows 0 for both values.
        if (info != null) {
            intent.putExtra(EXTRA_MIN_SIDE, info.getMinSide());
            intent.putExtra(EXTRA_FPS, info.getFps());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vemultitrack_activity_template);
        ShortVideoInfoImp draft = DraftManager.getInstance().getShortVideoInfoImp();
        TextView info = findViewById(R.id.tv_template_info);
        info.setText(getString(R.string.vemultitrack_template_info, getIntent().getIntExtra(EXTRA_MIN_SIDE, 0),
                getIntent().getIntExtra(EXTRA_FPS, 0)));
        findViewById(R.id.btn_template_edit).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(TemplateEntry.EXTRA_TEMPLATE_EDIT, true));
            finish();
        });
        findViewById(R.id.btn_template_make).setOnClickListener(v -> {
            // A draft missing at creation only shows the failure text, and the screen stays open.
            if (draft == null) {
                info.setText(R.string.vemultitrack_template_failed);
                return;
            }
            // The button is disabled while an export runs so a second tap can't start another one.
            // A failure enables it again.
            v.setEnabled(false);
            new ExportHandler(this).exportTemplate(draft, new ExportHandler.ExportTemplateListener() {
                @Override
                public void onFailure(String errorMsg) {
                    // The listener's work is posted to the UI thread so the views are touched
                    // there, whichever thread reports.
                    runOnUiThread(() -> {
                        v.setEnabled(true);
                        info.setText(R.string.vemultitrack_template_failed);
                    });
                }

                @Override
                public void onSuccess(TemplateInfo templateInfo) {
                    runOnUiThread(() -> {
                        // The template path is stored before setResult and finish, so it is
                        // already set when the caller gets RESULT_OK.
                        AppConfiguration.setTemplatePath(templateInfo.getPath());
                        setResult(RESULT_OK);
                        finish();
                    });
                }
            });
        });
    }
}
