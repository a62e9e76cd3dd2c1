package com.pelvovik.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.VideoConfig;
import com.pelvovik.R;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Exports the edit through the engine: the owner fills a new VirtualVideo (addData), the export
 * runs with a progress dialog that shows the cover and can cancel it, and the owner gets the file
 * (onSuccess) or the cancel (preCancel, then onCancel). gotoNext hands the file back to the
 * editor's caller.
 */
public class ExportHandler {

    public interface ExportStatueCallBack {
        /** Puts the edit (scenes, sounds, items, trailer) into the video to export. */
        void addData(VirtualVideo virtualVideo);

        void onCancel();

        void onSuccess(String path);

        /** The user asked to cancel; onCancel follows when the engine has stopped. */
        void preCancel();
    }

    public interface ExportTemplateListener {
        void onFailure(String errorMsg);

        void onSuccess(TemplateInfo info);
    }

    /** Result extras of the editor: the exported file and its draft. */
    public static final String EXTRA_RESULT = "edit_result";
    public static final String EXTRA_RESULT_DRAFT_ID = "edit_result_draft_id";

    private final Activity mActivity;
    private final ExportStatueCallBack mCallBack;
    private Dialog mDialog;
    private ImageView mCover;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private VirtualVideo mVirtualVideo;
    private boolean mCancel;

    public ExportHandler(Activity activity) {
        this(activity, null);
    }

    public ExportHandler(Activity activity, ExportStatueCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    /** Shows the export dialog with a first cover picture (replaced later by setBitmap). */
    public void prepare(Bitmap bitmap) {
        if (mDialog == null) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            mCover = new ImageView(mActivity);
            mCover.setAdjustViewBounds(true);
            mCover.setMaxHeight(pad * 12);
            layout.addView(mCover);
            mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMax(100);
            layout.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            mTvProgress = new TextView(mActivity);
            mTvProgress.setText(mActivity.getString(R.string.exporting));
            layout.addView(mTvProgress);
            Button cancel = new Button(mActivity);
            cancel.setText(android.R.string.cancel);
            cancel.setOnClickListener(v -> cancel());
            layout.addView(cancel);
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(layout);
            mDialog.setCancelable(false);
        }
        setBitmap(bitmap);
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    /** The cover shown in the export dialog. */
    public void setBitmap(Bitmap bitmap) {
        if (mCover != null && bitmap != null) {
            mCover.setImageBitmap(bitmap);
        }
    }

    private void cancel() {
        if (mCancel) {
            return;
        }
        mCancel = true;
        if (mCallBack != null) {
            mCallBack.preCancel();
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.cancelExport();
        } else {
            dismiss();
            if (mCallBack != null) {
                mCallBack.onCancel();
            }
        }
    }

    /**
     * Exports the edit the callback adds, with config (a GIF file when isGif). withWatermark and
     * videoType are already applied by the owner's addData; they name the export in the file.
     */
    public void onExport(boolean withWatermark, VideoConfig config, boolean isGif, int videoType) {
        if (mDialog == null || !mDialog.isShowing()) {
            prepare(null);
        }
        mCancel = false;
        mVirtualVideo = new VirtualVideo();
        if (mCallBack != null) {
            mCallBack.addData(mVirtualVideo);
        }
        String path = PathUtils.getDstFilePath(null, isGif ? "gif" : "mp4");
        mVirtualVideo.export(mActivity, path, config, new ExportListener() {
            @Override
            public void onExportStart() {
                setProgress(0);
            }

            @Override
            public boolean onExporting(int progress, int max) {
                setProgress(max > 0 ? progress * 100 / max : 0);
                return !mCancel;
            }

            @Override
            public void onExportEnd(int result, int extra, String info) {
                VirtualVideo video = mVirtualVideo;
                mVirtualVideo = null;
                if (video != null) {
                    video.release();
                }
                dismiss();
                if (result >= BaseVirtual.RESULT_SUCCESS && !mCancel) {
                    if (mCallBack != null) {
                        mCallBack.onSuccess(path);
                    }
                } else {
                    new File(path).delete();
                    if (mCallBack != null) {
                        mCallBack.onCancel();
                    }
                }
            }
        });
    }

    private void setProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            mTvProgress.setText(mActivity.getString(R.string.exporting) + " " + progress + "%");
        }
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Saves the draft as a template: a folder holding the draft's data and its media files
     * (copied), off the main thread; the listener is told on that thread.
     */
    public void exportTemplate(ShortVideoInfoImp info, ExportTemplateListener listener) {
        new Thread(() -> {
            File dir = new File(PathUtils.getTemplateDir(), "template_" + System.currentTimeMillis());
            try {
                if (!dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                File media = new File(dir, "media");
                media.mkdirs();
                for (com.alvaza.models.Scene scene : info.getSceneList()) {
                    for (com.alvaza.models.MediaObject mediaObject : scene.getAllMedia()) {
                        File src = new File(mediaObject.getMediaPath());
                        if (src.isFile()) {
                            copy(src, new File(media, src.getName()));
                        }
                    }
                }
                try (OutputStream out = new FileOutputStream(new File(dir, "draft.data"))) {
                    out.write(info.marshall());
                }
                TemplateInfo templateInfo = new TemplateInfo(dir.getAbsolutePath(), info.getPreviewWidth(),
                        info.getPreviewHeight(), info.getDuration(), info);
                listener.onSuccess(templateInfo);
            } catch (IOException e) {
                PathUtils.deleteFile(dir.getAbsolutePath());
                listener.onFailure(e.getMessage());
            }
        }, "export-template").start();
    }

    private static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /** The editor is done: its caller gets the exported file. */
    public static void gotoNext(Activity activity, String path) {
        gotoNext(activity, path, -1);
    }

    /** As gotoNext, with the draft the file was exported from (-1: none). */
    public static void gotoNext(Activity activity, String path, int draftId) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, path);
        data.putExtra(EXTRA_RESULT_DRAFT_ID, draftId);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
