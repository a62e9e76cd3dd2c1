/*
 * Extracts the audio of a VirtualVideo into a temp file, sends it to an IAsr recognizer and turns
 * the recognized TextNode list into ResultText subtitles. startTask starts the export, and
 * onExportEnd releases the video and, on success, calls audio2text. The recognizer's listener
 * either reports a CustomException to the TaskListener set by addState, or runs AutoWrapHelper,
 * fills subtitleList and posts complete on the main thread. cancelTask sets a flag that the export
 * polls, and cancels a recognizer that is still held.
 */
package com.pelvovik.handler.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvovik.R;
import com.pelvovik.asr.AsrManager;
import com.pelvovik.asr.IAsr;
import com.pelvovik.asr.IAsrListener;
import com.pelvovik.asr.internal.TencentAsr;
import com.pelvovik.handler.edit.EditTextHandler;
import com.pelvovik.model.CustomException;
import com.pelvovik.model.TextNode;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.AutoWrapHelper;
import com.pelvovik.whisper.ResultText;
import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.listener.ExportListener;
import com.dalrivio.helper.ExtractAudioHelper;

import java.util.ArrayList;
import java.util.List;

public class AsrTask implements BaseTask {

    private static final String TAG = "AsrTask";
    /*语音识别服务*/
    private IAsr mAsr;
    /**
     * Cleared and refilled on each successful recognition; getSubtitleList hands out this same
     * list object.
     */
    private final ArrayList<ResultText> subtitleList = new ArrayList<>();
    /**
     * Bound to the main looper so that complete is delivered on the UI thread.
     */
    private final Handler handler;
    /**
     * Released and set to null when the export ends, so a later startTask finds it null and
     * exports nothing.
     */
    private VirtualVideo virtualVideo;
    private TaskListener listener;
    private String mName;
    private final Context context;
    /**
     * Read by onExporting during the export; startTask resets it so a new run is not aborted at
     * once.
     */
    private boolean cancel = false;
    /**
     * The preview size is passed to AutoWrapHelper together with the text nodes.
     */
    private int previewW;
    private int previewH;

    public AsrTask(Context context, IAsr asr, VirtualVideo virtualVideo, int previewW, int previewH) {
        this.mName = context.getString(R.string.vemultitrack_asr_ing);
        this.previewW = previewW;
        this.previewH = previewH;
        this.mAsr = asr;
        this.context = context;
        this.virtualVideo = virtualVideo;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The exported audio file is deleted on both failure and success, and mAsr is cleared once
     * recognition ends so that a later cancelTask does not touch a finished recognizer.
     */
    private void audio2text(String audioPath) {
        mAsr.process(context, new IAsrListener() {
            @Override
            public void onFailed(String code) {
                FileUtils.deleteAll(audioPath);
                final int what;
                // Only these two service codes get their own error kinds. Every other code,
                // including null, falls through to ASR_MODEL.
                if ("AuthFailure.SecretIdNotFound".equals(code)) {
                    what = EditTextHandler.AUTH_FAILURE;
                } else if ("FailedOperation.UserHasNoFreeAmount".equals(code)) {
                    //用户免费额度已用完
                    what = EditTextHandler.AI_HIDE_NUMBER;
                } else {
                    what = EditTextHandler.ASR_MODEL;
                }
                listener.error(new CustomException(what, code));
                mAsr = null;
            }

            @Override
            public void onSuccess(final List<TextNode> textNodes) {
                // Clearing first keeps a repeated success from appending to the subtitles of an
                // earlier run.
                subtitleList.clear();
                final float textSize = AutoWrapHelper.getTextSize();
                final AutoWrapHelper help = new AutoWrapHelper(context, textNodes, previewW, previewH, textSize, () -> {
                    for (TextNode textNode : textNodes) {
                        // The node's hashCode serves as the subtitle id; begin and end pass
                        // through Utils.s2ms.
                        ResultText curText = new ResultText(textNode.hashCode(),
                                textNode.getText(),
                                Utils.s2ms(textNode.getBegin()),
                                Utils.s2ms(textNode.getEnd()));
                        curText.setTextSize(textSize);
                        curText.setSpecialEffectId(textNode.getSpecialEffectId());
                        curText.setKeyWordAnimId(textNode.getKeyWordAnimId());
                        curText.setKeyWordSoundId(textNode.getKeyWordSoundId());
                        curText.setKeyWord(textNode.getKeyWord());
                        subtitleList.add(curText);
                    }
                    if (listener != null)
                        handler.post(() -> listener.complete());
                    mAsr = null;
                });
                help.process();
                FileUtils.deleteAll(audioPath);
            }
        }, audioPath);
    }

    @Override
    public void addState(TaskListener stateListener) {
        this.listener = stateListener;
    }

    @Override
    public void cancelTask() {
        // Setting the flag makes onExporting return false, which stops an export that is still
        // running.
        cancel = true;
        if (mAsr != null) {
            mAsr.cancel();
            mAsr = null;
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    public ArrayList<ResultText> getSubtitleList() {
        return subtitleList;
    }

    @Override
    public boolean isCancel() {
        return cancel;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public boolean startTask() {
        cancel = false;
        if (virtualVideo != null) {
            // The file extension is chosen by AsrManager for the current recognizer.
            final String tmp = PathUtils.getTempFileNameForSdcard("Temp_audio", AsrManager.getAudioExtension(mAsr));

            // The audio settings differ depending on whether the recognizer is a TencentAsr.
            virtualVideo.export(context, tmp, ExtractAudioHelper.getAudioConfig(mAsr instanceof TencentAsr), new ExportListener() {
                @Override
                public void onExportStart() {

                }

                @Override
                public boolean onExporting(int percent, int position) {
                    // Returning false tells the exporter to stop, which is how cancelTask ends the
                    // export.
                    return !cancel;
                }

                @Override
                public void onExportEnd(int result, int position, String outPath) {
                    // The video is released in every outcome, before the result is checked.
                    virtualVideo.release();
                    virtualVideo = null;
                    // Any result at or above RESULT_SUCCESS counts as success and the file is
                    // handed to recognition, which then owns its deletion.
                    if (result >= BaseVirtual.RESULT_SUCCESS) {
                        //提取音频开始进行语音识别
                        audio2text(tmp);
                    } else {
                        if (listener != null) {
                            if (result == BaseVirtual.WHAT_EXPORT_CANCEL) {
                                String message = context.getResources().getString(R.string.vemultitrack_cancel_sub_recognition);
                                // A cancelled export is reported as ASR_CANCEL and any other export
                                // failure as EXPORT_AUDIO. The temp file is deleted in both cases.
                                listener.error(new CustomException(EditTextHandler.ASR_CANCEL, message));
                            } else {
                                String message = context.getResources().getString(R.string.vemultitrack_export_error);
                                listener.error(new CustomException(EditTextHandler.EXPORT_AUDIO, message));
                            }
                        }
                        FileUtils.deleteAll(tmp);
                    }
                }
            });
        }
        // Returns true in every case, including when there is no video to export.
        return true;
    }
}
