/*
 * Converts clips to and from a frame-interpolated form and runs the interpolation export. The
 * export method writes to a new temporary mp4 path and shows a progress dialog whose cancel
 * listener sets a flag that the progress callback reads. It keeps the screen on while the export
 * runs and hands the Callback the output path, or null on failure. copy wraps an output file in a
 * new MediaObject and saves the source path, speed, curve and trim in a SrcMedia kept on the
 * clip's VideoOb tag. restore reads that SrcMedia back to rebuild a clip from the source, so it
 * expects a clip that went through copy.
 */
package com.pelvovik.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.pelvovik.R;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.SrcMedia;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.BaseVirtual;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.SpeedCurvePoint;
import com.alvaza.utils.ExportUtils;

import java.util.List;

public class FastFrameInterpolationHelper {
    private static final String TAG = "InterpolationHelper";

    /**
     * Builds a clip that points at path but keeps sc's show rect, clip rect, copied properties and
     * timeline slot; returns null if the MediaObject constructor or a setter throws
     * InvalidArgumentException.
     */
    public static MediaObject copy(Context context, MediaObject sc, String path) {
        VideoOb curVideoOb = VideoObHelper.initVideoOb(sc);
        try {
            MediaObject mo = new MediaObject(context, path);
            mo.setShowRectF(sc.getShowRectF());
            mo.setClipRect(sc.getClipRect());
            CopyHelper.copy(mo, sc);

            // Snapshot of the original source that restore rebuilds from: path, constant speed
            // with its pitch flag, curve points and trim window.
            SrcMedia srcMedia = new SrcMedia(sc.getMediaPath(), sc.getSpeed(), sc.getSpeedHoldPitch(), sc.getSpeedCurvePoints(),
                    sc.getTrimStart(), sc.getTrimEnd());
            srcMedia.setTrimInfo(curVideoOb);
            curVideoOb.setSrcMedia(srcMedia);
            curVideoOb.resetTrim(mo);
            mo.setTimelineRange(sc.getTimelineFrom(), sc.getTimelineTo());

            curVideoOb.setVideoObjectPack(null);

            // Animations are re-applied from the VideoOb: a group animation goes alone into slot
            // 1; otherwise the in and out animations fill slots 1 and 2 independently, and either
            // may be absent.
            AnimInfo animInfo = curVideoOb.getGroupAnimInfo();
            if (animInfo != null) {
                mo.setAnimation_2(1, animInfo.getAnimId(), animInfo.getAnimDuration());
            } else {
                animInfo = curVideoOb.getInAnimInfo();
                if (animInfo != null) {
                    mo.setAnimation_2(1, animInfo.getAnimId(), animInfo.getAnimDuration());
                }
                animInfo = curVideoOb.getOutAnimInfo();
                if (animInfo != null) {
                    mo.setAnimation_2(2, animInfo.getAnimId(), animInfo.getAnimDuration());
                }
            }

            // The same VideoOb, now holding the SrcMedia, becomes the new clip's tag; restore
            // later reads it from there.
            mo.setTag(curVideoOb);
            return mo;
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverse of copy: rebuilds a clip from the SrcMedia stored on sc's VideoOb, which must be
     * present, and returns null on InvalidArgumentException.
     */
    public static MediaObject restore(Context context, MediaObject sc) {
        VideoOb curVideoOb = VideoObHelper.initVideoOb(sc);
        SrcMedia srcMedia = curVideoOb.getSrcMedia();
        try {
            MediaObject mo = new MediaObject(context, srcMedia.getSrc());
            mo.setShowRectF(sc.getShowRectF());
            mo.setClipRect(sc.getClipRect());
            CopyHelper.copy(mo, sc);
            // Clearing SrcMedia on the shared VideoOb marks the returned clip as no longer
            // interpolated, while the local srcMedia still feeds the settings below.
            curVideoOb.setSrcMedia(null);
            curVideoOb.resetTrim(srcMedia);

            // Constant speed is set first and curve points after it, the same order replaceMedia
            // uses.
            mo.setSpeed(srcMedia.getSpeed(), srcMedia.isSpeedHoldPitch());
            mo.setSpeed(srcMedia.getCurvePoints());

            // The original trim window comes back, while the timeline slot stays where sc
            // currently sits.
            mo.setTimeRange(srcMedia.getTrimStart(), srcMedia.getTrimEnd());
            mo.setTimelineRange(sc.getTimelineFrom(), sc.getTimelineTo());

            AnimInfo animInfo = curVideoOb.getGroupAnimInfo();
            if (animInfo != null) {
                mo.setAnimation_2(1, animInfo.getAnimId(), animInfo.getAnimDuration());
            } else {
                animInfo = curVideoOb.getInAnimInfo();
                if (animInfo != null) {
                    mo.setAnimation_2(1, animInfo.getAnimId(), animInfo.getAnimDuration());
                }
                animInfo = curVideoOb.getOutAnimInfo();
                if (animInfo != null) {
                    mo.setAnimation_2(2, animInfo.getAnimId(), animInfo.getAnimDuration());
                }
            }

            mo.setTag(curVideoOb);
            return mo;
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }


    public interface Callback {
        void result(String path);
    }

    /**
     * The callback gets the temporary path on success and null on a failed result code; it is not
     * called at all if InvalidArgumentException is thrown while the clip is set up.
     */
    public void export(Activity mActivity, MediaObject mediaObject, Callback callback) {
        String path = PathUtils.getTempFileNameForSdcard("VIDEO", "mp4");
        try {
            MediaObject mo = new MediaObject(mActivity.getApplicationContext(), mediaObject.getMediaPath());
            mo.setTimeRange(mediaObject.getTrimStart(), mediaObject.getTrimEnd());
            List<SpeedCurvePoint> pointList = mediaObject.getSpeedCurvePoints();
            // Curve points take precedence; the constant speed is used only when the list is
            // empty.
            if (pointList.size() > 0) {
                mo.setSpeed(pointList);
            } else {
                mo.setSpeed(mediaObject.getSpeed());
            }
            Log.e(TAG, "export: " + mo);
            // Start time captured by the listener so onExportEnd can log the elapsed milliseconds.
            long st = System.currentTimeMillis();
            ExportUtils.fastFrameInterpolation(mActivity, mediaObject, path, new ExportListener() {
                // Set by the dialog's cancel listener and read by onExporting; the dialog field is
                // created on start and nulled on end.
                private boolean cancelSave = false;
                private LoadingDialog mLoadingDialog;


                @Override
                public void onExportStart() {
                    // Built lazily, so a repeated onExportStart reuses the same dialog; back and
                    // outside touches cannot dismiss it, only its own cancel listener can.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog.Builder(mActivity)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setListener(() -> {
                                    Utils.autoToastNormal(mActivity, R.string.vemultitrack_cancel_fast_frame_interpolation_toast);
                                    if (mLoadingDialog != null) {
                                        mLoadingDialog.dismiss();
                                    }
                                    cancelSave = true;
                                }).create();
                    }
                    mLoadingDialog.show();
                    // Keeps the screen on during the export; onExportEnd clears the flag.
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                @Override
                public void onExportEnd(int resultCode, int arg, String msg) {
                    Log.e(TAG, "onExportEnd: " + resultCode + " " + arg + " " + msg + " mediaObject:" + mediaObject.getDuration() + "<>" + BaseVirtual.getMediaInfo(path, null) + " " + (System.currentTimeMillis() - st));
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                    // Any code at or above RESULT_SUCCESS counts as success.
                    if (resultCode >= BaseVirtual.RESULT_SUCCESS) {
                        callback.result(path);
                    } else {
                        callback.result(null);
                    }
                }

                @Override
                public boolean onExporting(int curr, int totalTimes) {
                    LogUtil.i(TAG, "onExporting: " + curr + "/" + totalTimes);
                    if (mLoadingDialog != null) {
                        // Float division: curr 30 of totalTimes 120 shows 25.0%; a zero total
                        // gives Infinity or NaN rather than an exception.
                        mLoadingDialog.setProgress(mActivity.getString(R.string.vemultitrack_fast_frame_interpolation_msg) + "\n" + curr * 100f / totalTimes + "%");
                    }
                    // The return value turns false once the cancel listener has run.
                    return !cancelSave;
                }
            });
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

    }
}
