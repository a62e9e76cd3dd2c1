/*
 * Regenerates the text-to-speech audio for a caption after its text changes. replaceTTS finds the
 * sound entry bound to the caption's id in the edit handler's virtual voice list and runs a
 * TTSHandler on the caption's current text. On success it points that sound at the new file,
 * resets its trim, name and timeline span, stores the path on the caption, schedules a draft save
 * and notifies the listener. The loading indicator is shown at start and hidden on both success
 * and failure.
 */
package com.pelvovik.fragment.subtitle.helper;

import android.content.Context;
import android.util.Log;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.helper.callback.TTSListener;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.ILoading;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.utils.TTSHandler;
import com.pelvovik.utils.helper.SoundHelper;
import com.alvaza.VirtualAudio;

import java.util.List;

public class TTSHelper {
    private static final String TAG = "TTSHelper";

    public static void replaceTTS(Context context, WordBaseExt wordInfoExt,
                                  int duration, EditDataHandler mEditDataHandler, TTSListener listener, ILoading loading) {
        // A null list makes the call a no-op; a missing sound for the id is logged and also
        // aborts, so no loading UI appears.
        List<SoundInfo> fictitiousCvList = mEditDataHandler.getFictitiousCvList();
        if (fictitiousCvList != null) {
            SoundInfo finalDst = SoundHelper.query(fictitiousCvList, wordInfoExt.getId());
            if (finalDst == null) {
                Log.e(TAG, "changedText: " + wordInfoExt.getId());
                return;
            }
            // Captured once so the same text is both synthesized and used as the sound's name.
            String hocText = wordInfoExt.getText();
            TTSHandler handler = new TTSHandler(finalDst.getTTSItem(), new TTSHandler.Callback() {
                @Override
                public void start() {
                    loading.showLoading(context.getString(R.string.vemultitrack_tts_by_text_change));
                }

                @Override
                public void success(String path) {
                    loading.hideLoading();
                    //修改最终资源
                    int length = (int) (VirtualAudio.getMediaInfo(path, null) * 1000);
                    if (length > 0) {
                        int start = finalDst.getStart();
                        // The end is clamped to the given duration: start 9000, length 2500 and
                        // duration 10000 give end 10000, not 11500.
                        int end = Math.min(start + length, duration);

                        finalDst.setPath(path);
                        finalDst.setMusic(null);
                        // The trim range spans the whole new file, from 0 to its length.
                        finalDst.setTrimStart(0);
                        finalDst.setTrimEnd(length);
                        finalDst.setName(hocText);
                        finalDst.setLineTime(start, end);

                        //更新tts歌词条目
                        wordInfoExt.setSpeechPath(path);
                        DraftManager.getInstance().onSaveDraft(300);
                        listener.success(wordInfoExt);
                    }
                }

                @Override
                public void failed(com.alvaza.tts.constant.Error error) {
                    loading.hideLoading();
                    listener.failed(error);
                }
            });
            handler.process(context, hocText);
        }
    }

}
