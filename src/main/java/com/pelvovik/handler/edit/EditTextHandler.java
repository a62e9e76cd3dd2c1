/*
 * Runs speech recognition over a project's scenes, picture-in-picture media and music to build
 * subtitle or lyric words, then hands them to an OnTextListener. Both public entry points first
 * pass aiIdentify, then onAi merges the inputs into a VirtualVideo and starts and registers an
 * AsrTask. On completion, the recognised text is turned into WordBaseExt items on a background
 * thread, optionally after a dictionary loads for key points. The items are then delivered,
 * sometimes after a delay. mAsrTask marks a run in progress: resultError clears it at once, and
 * success clears it one second after delivery.
 */
package com.pelvovik.handler.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.asr.AsrManager;
import com.pelvovik.asr.IAsr;
import com.pelvovik.handler.task.AsrTask;
import com.pelvovik.handler.task.TaskListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.CustomException;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.helper.VEDictHelper;
import com.pelvovik.whisper.ResultText;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public class EditTextHandler {
    private static final String TAG = "EditTextHandler";
    private final Context mContext;
    private final VideoHandlerListener mVideoListener;
    /**
     * State codes passed to OnTextListener.onHideAI: AI_HIDE_ING when a run starts, and AUDIO_NONE
     * or AUDIO_TASK as CustomException codes that resultError forwards through e.getCode().
     */
    public static final int AI_SHOW = 0;
    public static final int AI_HIDE_ING = 1;
    public static final int AUDIO_NONE = 2;
    public static final int AUDIO_TASK = 3;
    public static final int AI_HIDE_NUMBER = 4;
    public static final int AUTH_FAILURE = 5;
    public static final int EXPORT_AUDIO = 6;
    public static final int ASR_CANCEL = 7;
    public static final int ASR_MODEL = 8;
    /**
     * Read once at construction and used as the recognition mode whenever the listener supplies no
     * captions text.
     */
    private final String mWhisperModel;

    public EditTextHandler(Context context, VideoHandlerListener videoListener) {
        mContext = context;
        mVideoListener = videoListener;
        mWhisperModel = SdkEntry.getSdkService().getUIConfig().getAsrModel();
    }

    public void release() {
    }

    /**
     * Callbacks for one run: registerTask is called when a task starts, unRegisterTask when it
     * ends or fails, and onHideAI reports state codes. A non-empty getCaptionsText switches
     * recognition to a different mode.
     */
    public interface OnTextListener {
        void onSuccess(ArrayList<WordBaseExt> list, boolean isClear);

        void registerTask(AsrTask task);

        void unRegisterTask(AsrTask task);

        void onHideAI(int type);

        default String getCaptionsText() {
            return null;
        }
    }

    /**
     * Returns true when the caller must stop. The in-progress check comes first, so a repeated
     * request only shows a toast. Returning false has already sent AI_HIDE_ING to the listener.
     */
    private boolean aiIdentify() {
        if (mAsrTask != null) {
            onToast("识别中...");
            return true;
        }

        if (mContext == null || mListener == null) {
            onToast(R.string.unknown_mistake);
            return true;
        }
        int infoCode = CoreUtils.checkNetworkInfo(mContext);
        // 0: no network available
        if (0 == infoCode) {
            onToast(R.string.please_check_network);
            return true;
        }
        mListener.onHideAI(AI_HIDE_ING);
        return false;
    }

    /**
     * 不依赖于场景更新
     *
     * @param audios 需要更新的音频
     */
    public void aiIdentifyLyrics(List<SoundInfo> audios, String text, boolean extra) {
        if (aiIdentify()) {
            return;
        }
        // Lyrics never ask the listener to clear existing text.
        mIsClear = false;
        // aiIdentify has already sent AI_HIDE_ING, so this error follows it with
        // onHideAI(AUDIO_NONE).
        if (audios == null || audios.isEmpty()) {
            resultError(new CustomException(AUDIO_NONE, mContext.getString(R.string.error_music_none)));
            return;
        }
        // With no scenes or collages, the non-empty audios list alone makes isAudio true in onAi.
        onAi(null, null, audios, text, extra, false);
    }


    /**
     * @param scenes    场景数据
     * @param keyPoint  是否生成关键词
     */
    public void aiIdentifySubtitles(List<Scene> scenes, List<CollageInfo> collages, List<SoundInfo> audios, boolean isClear, String text, boolean extra, boolean keyPoint) {
        if (aiIdentify()) {
            return;
        }
        mIsClear = isClear;
        onAi(scenes, collages, audios, text, extra, keyPoint);
    }

    private OnTextListener mListener;

    public void setListener(OnTextListener listener) {
        mListener = listener;
    }

    private boolean mIsClear = false;
    /**
     * Runs on the main looper; it is used only for delayed delivery in result and the delayed
     * unregister in success.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private AsrTask mAsrTask;
    private boolean isCaption = false;
    private boolean mEnableKeyPoint = false;

    private void onAi(List<Scene> scenes, List<CollageInfo> collages, List<SoundInfo> audios, String text, boolean extra, boolean keyPoint) {
        isCaption = extra;
        mEnableKeyPoint = keyPoint;
        VirtualVideo virtualVideo = new VirtualVideo();
        boolean isAudio = false;
        MediaObject mediaObject;
        if (scenes != null) {
            for (Scene scene : scenes) {
                // Only the first media object of each scene is checked for audio, and the scene
                // must hold at least one.
                mediaObject = scene.getAllMedia().get(0);
                // Once any source has audio, isAudio stays true.
                if (!isAudio) {
                    isAudio = mediaObject.isHasAudio();
                }
                virtualVideo.addScene(scene);
            }
        }
        // 画中画
        if (collages != null) {
            for (CollageInfo info : collages) {
                if (!isAudio) {
                    isAudio = info.getMediaObject().isHasAudio();
                }
                virtualVideo.addPIPMediaObject(info.getMediaObject());
            }
        }
        if (audios != null) {
            for (SoundInfo info : audios) {
                try {
                    virtualVideo.addMusic(info.getMusic());
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
                // Each music entry counts as audio even when addMusic throws and the track is not
                // added.
                isAudio = true;
            }
        }
        // No audio source means no task is created, so mAsrTask stays null and a new request is
        // accepted.
        if (!isAudio) {
            resultError(new CustomException(AUDIO_NONE, mContext.getString(R.string.vemultitrack_none_audio)));
            return;
        }

        String captionsText = mListener.getCaptionsText();
        // Non-empty captions text replaces both the configured model and the caller's text;
        // otherwise the configured model is used with the caller's text.
        String mode = TextUtils.isEmpty(captionsText) ? mWhisperModel : "asr_write_mall";
        String label = TextUtils.isEmpty(captionsText) ? text : captionsText;

        IAsr asr = AsrManager.createAsr(mode, label);
        mAsrTask = new AsrTask(mContext, asr, virtualVideo, mVideoListener.getEditor().getPreviewWidth(), mVideoListener.getEditor().getPreviewHeight());
        mAsrTask.addState(new TaskListener() {
            @Override
            public void progress(float value) {

            }

            @Override
            public void complete() {
                // Names the task for the listener's task display before the subtitle list is
                // passed to resultSuccess.
                if (mAsrTask != null) {
                    mAsrTask.setName(mContext.getString(R.string.asr_success_2_textList));
                }
                resultSuccess(mAsrTask.getSubtitleList());
            }

            @Override
            public void error(CustomException e) {
                resultError(e);
            }
        });
        // Keeps the screen on during recognition; resultError and success clear the flag.
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // If the task fails to start, it is never registered and the handler is ready for another
        // request.
        if (mAsrTask.startTask()) {
            mListener.registerTask(mAsrTask);
        } else {
            resultError(new CustomException(AUDIO_TASK, mContext.getString(R.string.unknown_mistake)));
            mAsrTask = null;
        }

    }


    /**
     * isCaption is read on the background thread, so a new run started before this finishes would
     * change it. Null conversions are dropped, so the delivered list can be shorter than textList.
     */
    private void doWordList(ArrayList<ResultText> textList, boolean enableKeyPoint) {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            ArrayList<WordBaseExt> mWordList = new ArrayList();

            @Override
            public void onBackground() {
                int size = textList.size();
                for (int i = 0; i < size; i++) {
                    WordBaseExt ext = textList.get(i).getSubtitle(mVideoListener.getEditorVideo(), mVideoListener.getEditor(), isCaption, enableKeyPoint);
                    if (ext != null) {
                        mWordList.add(ext);
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                result(mWordList);
            }
        });
    }

    /**
     * An empty recognition result is reported as error code -1. When key points are requested,
     * they are enabled only if the dictionary init reports true.
     */
    private void resultSuccess(ArrayList<ResultText> textList) {
        if (!textList.isEmpty()) {

            if (mEnableKeyPoint) {
                new VEDictHelper().init(mContext, new VEDictHelper.Callback() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onResult(boolean result) {
                        doWordList(textList, result);
                    }
                });
            } else {
                doWordList(textList, false);
            }

        } else {
            CustomException customException = new CustomException(-1, mContext.getString(R.string.vemultitrack_data_empty));
            resultError(customException);
        }
    }

    /**
     * With a null exception, the task is only unregistered, with no state code and no toast. With
     * no listener, only the screen flag and mAsrTask are reset.
     */
    public void resultError(CustomException e) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (mListener != null) {
            if (e != null) {
                mListener.onHideAI(e.getCode());
                onToast(e.getMessage());
            }
            mListener.unRegisterTask(mAsrTask);
        }
        mAsrTask = null;
    }


    /**
     * Null or empty lists and lists whose first caption uses center positioning are delivered at
     * once. Otherwise the delay is 1500 * (size / 10 + 1) ms, for example 2250 ms for 5 items or
     * 4500 ms for 20.
     */
    private void result(ArrayList<WordBaseExt> textList) {
        if (textList == null || textList.isEmpty()) {
            success(textList);
        } else {
            WordBaseExt ext = textList.get(0);
            if (ext.getCaption().isEnableCenterPosition()) {
                success(textList);
            } else {
                int len = 1500;
                int time = (int) (len * (textList.size() / 10.f + 1));
                mHandler.postDelayed(() -> {
                    success(textList);
                }, time);
            }
        }

    }

    /**
     * Shows nothing when there is no context.
     */
    private void onToast(String messgage) {
        if (mContext != null) {
            SysAlertDialog.showAutoHideDialog(mContext, "", messgage, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Resource-id variant of the toast; the 0 is passed as the title argument.
     */
    private void onToast(int resourceId) {
        if (mContext != null) {
            SysAlertDialog.showAutoHideDialog(mContext, 0, resourceId, Toast.LENGTH_SHORT);
        }
    }

    /**
     * mAsrTask stays set for another second after onSuccess, so aiIdentify rejects new requests
     * until the delayed unregister clears it.
     */
    private void success(ArrayList<WordBaseExt> textList) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mListener.onSuccess(textList, mIsClear);
        mHandler.postDelayed(() -> {
            mListener.unRegisterTask(mAsrTask);
            mAsrTask = null;
        }, 1000);
    }


}
