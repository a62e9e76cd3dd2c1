/*
 * Records audio with the microphone, or takes a local audio file, uploads it, sends the uploaded
 * URL to a speech-to-text API and then shows a result card with name, time, duration and playback.
 * The record button toggles recording through AudioRecordManager. The registered state listener
 * starts a once-per-second Handler tick on START and cancels it on STOP. Both the commit button
 * and pickAudio lead into uploadAudio, then audioToText, which fills the shared audioInfo that the
 * word editor edits and the use button posts over EventBus. filePath is the one path that the
 * card, playback, delete and close actions all act on.
 */
package com.ixmevik.bossip.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hongri.multimedia.audio.AudioRecordManager;
import com.hongri.multimedia.audio.listener.RecordStateListener;
import com.hongri.multimedia.audio.state.AudioRecordStatus;
import com.hongri.multimedia.audio.state.RecordConfig;
import com.hongri.multimedia.util.FileUtil;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.BaseFragment2;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.HttpUploadUtils;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.adapter.WordAdapter;
import com.ixmevik.bossip.ui.model.AudioInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 录音fragment
 */
public class RecorderFragment extends BaseFragment2 implements View.OnClickListener {

    private final String TAG = "RecorderFragment";
    private ImageView btnRecord;
    private TextView tvLocalAudio;
    private TextView tvDelete, tvCommit;
    private TextView tvRecordTip;
    private TextView tvDuration;
    private View recordLayout;

    private View btnUse;
    private View btnToWord;
    private TextView tvName;
    private TextView tvCreateTime;
    private TextView tvAudioDuration;
    private TextView tvAudioDelete;
    private ImageView ivAudio;

    private RecordConfig recordConfig; // 录音配置
    /**
     * Path of the audio currently behind the card. pickAudio sets it to the picked file and commit
     * sets it to the recorder's output. It is not cleared after deletion, so later actions see a
     * path whose file may be gone.
     */
    private String filePath;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch(msg.what) {
                case 0 :
                    // Elapsed time comes from the wall clock since startTimeMillis instead of
                    // counting ticks, so a late message does not drift the display. For example,
                    // 125000 ms elapsed gives 125 s, shown as "02:05".
                    int time = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
                    tvDuration.setText(String.format("%02d:%02d", time / 60, time % 60));
                    // Recording stops automatically at 180 seconds. The tick is not re-posted in
                    // that branch, so the chain ends here.
                    if (time >= 180) {
                        stopRecord();
                    } else {
                        // Each tick schedules the next one. The chain is started only by the START
                        // case in the state listener.
                        sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };
    /**
     * Set in the START callback, so the timer measures from when the recorder reports it started
     * rather than from the button press.
     */
    private long startTimeMillis;
    private long stopTimMillis;

    private ImageView loading;

    /**
     * True from the moment playback starts until releaseAudio runs. It decides whether a tap on
     * the audio icon stops or plays.
     */
    private boolean isPlaying;
    private MediaPlayer player;
    /**
     * A single instance reused for every recording. audioToText sets the URL first, the success
     * callback fills the rest, and the use button posts this same object.
     */
    private AudioInfoBean audioInfo = new AudioInfoBean();

    /**
     * Calls the speech-to-text API with the uploaded URL. On a 200 response it fills audioInfo
     * from the local file and reveals the card. Duration -1 means the length is still unknown and
     * must be read from the file.
     */
    private void audioToText(String url, final int duration) {
        audioInfo.setUrl(url);
        loading.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);

        // bindUntilEvent(DESTROY) ends the request stream when the fragment is destroyed, so
        // callbacks stop arriving after that point.
        ApiManager.load(ApiManager.getApi(ApiManagerService.class).audioToText(params).compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<Object>() {
            @Override
            public void error(Rsp rsp) {
                loading.setVisibility(View.GONE);
                Toast.makeText(requireContext(), rsp.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Rsp rsp) {
                loading.setVisibility(View.GONE);
                // Any other code inside success only hides the spinner; the card stays hidden with
                // no message.
                if (rsp.getCode() == 200) {
                    // The API's data is expected to be the recognised text as a String; any other
                    // type would throw here.
                    String word = (String) rsp.getData();
                    AudioInfoBean info = audioInfo;
                    File file = new File(filePath);
                    info.setWord(word);
                    info.setFilePath(filePath);
                    info.setName(file.getName());
                    // Creation time comes from the file's last-modified timestamp, not from the
                    // server.
                    info.setCreateTime(FileUtil.i(file.lastModified(), new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.SIMPLIFIED_CHINESE)));
                    recordLayout.setVisibility(View.VISIBLE);
                    tvName.setText(audioInfo.getName());
                    tvCreateTime.setText(audioInfo.getCreateTime());
                    // 显示时间
                    if (duration == -1) {
                        loadVideoDuration(filePath);
                    } else {
                        tvAudioDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                        audioInfo.setDuration(duration);
                    }
                }
            }
        });
    }

    /**
     * Entry point for a file chosen elsewhere. filePath is overwritten even when the path is empty
     * or missing, in which case nothing else happens.
     */
    public void pickAudio(String path) {
        filePath = path;
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            Observable.create((ObservableEmitter<Integer> emitter) -> {
                        // Milliseconds are truncated to whole seconds, so 180999 ms becomes 180
                        // and passes the limit below. A file whose duration cannot be read yields
                        // 0.
                        emitter.onNext((int) (getVideoDurationFromUrl(path) / 1000));
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        // 只能上传180秒以内的声音
                        if (integer > 180) {
                            // Only values strictly over 180 are rejected; exactly 180 seconds is
                            // uploaded.
                            Toast.makeText(requireContext(), "音频过长,请上传3分钟以内的音频", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        uploadAudio(path, integer);
                    });
        }
    }

    /**
     * Builds the recording configuration and hands it to the manager. Recordings are written under
     * the app's external files directory.
     */
    private void initConfig() {
        recordConfig = new RecordConfig();
        // 设置音频的编码格式
        recordConfig.i(2);
        // 设置文件录音的格式
        recordConfig.k(RecordConfig.RecordFormat.MP3);
        // 设置音频采样率
        recordConfig.n(16000);

        String path = MyApplication.getApplication().getExternalFilesDir(null).getAbsolutePath();
        recordConfig.l(path);
        AudioRecordManager.c().e(recordConfig);
    }

    /**
     * Registers the only callback that starts and stops the timer. Without it the duration display
     * would never advance.
     */
    private void initListener() {
        AudioRecordManager.c().f(new RecordStateListener() {
            @Override
            public void onStateChange(AudioRecordStatus state) {
                switch (state) {
                    case AUDIO_RECORD_IDLE:
                        Log.d(TAG, "status ---> STATUS_IDLE");
                        break;
                    case AUDIO_RECORD_PREPARE:
                        Log.d(TAG, "status ---> STATUS_READY");
                        break;
                    case AUDIO_RECORD_START:
                        Log.d(TAG, "status ---> STATUS_START");
                        startTimeMillis = System.currentTimeMillis();
                        // The first tick is scheduled one second out, so the display goes from
                        // "00:00" to "00:01" on time.
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                        break;
                    case AUDIO_RECORD_PAUSE:
                        Log.d(TAG, "status ---> STATUS_PAUSE");
                        break;
                    case AUDIO_RECORD_STOP:
                        Log.d(TAG, "status ---> STATUS_STOP");
                        stopTimMillis = System.currentTimeMillis();
                        // Removing the pending tick freezes the displayed duration at the stop
                        // time.
                        mHandler.removeMessages(0);
                        break;
                    case AUDIO_RECORD_FINISH:
                        Log.d(TAG, "status ---> STATUS_FINISH");
                        break;
                    case AUDIO_RECORD_CANCEL:
                        Log.d(TAG, "status ---> STATUS_CANCEL");
                        break;
                    case AUDIO_RECORD_RELEASE:
                        Log.d(TAG, "status ---> STATUS_RELEASE");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Creates the fragment with an empty arguments bundle; no arguments are read anywhere in the
     * shown code.
     */
    public static RecorderFragment newInstance() {
        Bundle args = new Bundle();
        RecorderFragment fragment = new RecorderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the file's duration on an io thread and writes it, as whole seconds, to both the card
     * label and audioInfo on the main thread.
     */
    private void loadVideoDuration(String filePath) {

        Observable.create((ObservableEmitter<Integer> emitter) -> emitter.onNext((int) (getVideoDurationFromUrl(filePath) / 1000)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    tvAudioDuration.setText(String.format("%02d:%02d", integer / 60, integer % 60));
                    AudioInfoBean info = audioInfo;
                    info.setDuration(integer);
                });
    }

    /**
     * Any earlier player is released first, so at most one MediaPlayer exists. Playback begins in
     * the prepared callback, which also flips the icon and isPlaying.
     */
    private void playAudio(String path) {
        try {
            releaseAudio();
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnPreparedListener(mp -> {
                isPlaying = true;
                ivAudio.setImageResource(R.mipmap.ic_stop_player);
                player.start();
            });
            player.setOnCompletionListener(mp -> {
                // Completion releases the player, which resets the icon and isPlaying so the next
                // tap plays again.
                releaseAudio();
            });
            player.prepare();
        } catch (Exception e) {
            Log.e(TAG, "playAudio", e);
            // A player that fails in setDataSource or prepare is released here, because
            // releaseAudio was already called before it was created.
            if (player != null) {
                player.release();
                player = null;
            }
            Toast.makeText(requireContext(), "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no player exists, so callers invoke it without checking. It resets the
     * icon and flag before stopping and releasing.
     */
    private void releaseAudio() {
        if (player != null) {
            ivAudio.setImageResource(R.mipmap.ic_boss_voice);
            isPlaying = false;
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * When the result card is not on screen, closing skips the confirmation and keeps any file.
     * Otherwise, confirming deletes the file at filePath before closing.
     */
    private void showCloseDialog() {
        if (!recordLayout.isShown()) {
            // Posted with the tag "graphicEditorView"; only subscribers registered for that tag
            // receive it.
            EventBus.getDefault().post("removeDialog", "graphicEditorView");
            MyApplication.addRecordFunction("createVideoCloseRecord", "关闭录音");
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_message, null);
        Dialog askDialog = new Dialog(requireContext());
        askDialog.setContentView(view);
        askDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView titleTv = view.findViewById(R.id.title_tv);
        titleTv.setVisibility(View.GONE);
        TextView contentTv = view.findViewById(R.id.message_tv);
        contentTv.setText("关闭后将不会保存录音，确认关闭?");
        contentTv.setGravity(Gravity.CENTER);

        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> askDialog.dismiss());
        view.findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            askDialog.dismiss();
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            EventBus.getDefault().post("removeDialog", "graphicEditorView");
            MyApplication.addRecordFunction("createVideoCloseRecord", "关闭录音");
        });
        askDialog.show();
    }

    /**
     * A type of 1 targets the recording in progress: it stops the recording, deletes the
     * recorder's output and hides the record controls. Any other type stops playback, deletes the
     * file behind the card and hides the card.
     */
    private void showDeleteDialog(int type) {
        View view = getLayoutInflater().inflate(R.layout.dialog_message, null);
        final Dialog askDialog = new Dialog(requireContext());
        askDialog.setContentView(view);
        askDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView titleTv = view.findViewById(R.id.title_tv);
        titleTv.setVisibility(View.GONE);
        TextView contentTv = view.findViewById(R.id.message_tv);
        contentTv.setText("确认删除录音?");
        contentTv.setGravity(Gravity.CENTER);

        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> askDialog.dismiss());
        view.findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            askDialog.dismiss();
            if (type == 1) {
                stopRecord();
                // The string from a() is used here as the recorder's file path. Deletion is
                // skipped when it is empty or the file is missing.
                String path = AudioRecordManager.c().a();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                tvDelete.setVisibility(View.GONE);
                tvCommit.setVisibility(View.GONE);
                tvDuration.setVisibility(View.GONE);
            } else {
                releaseAudio();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                recordLayout.setVisibility(View.GONE);
            }
        });
        askDialog.show();
    }

    @SuppressLint("MissingInflatedId")
    private void showWordEditorDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_word_editor, null);

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.NoBorderDialogTheme);
        dialog.setContentView(view);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 10));
        WordAdapter adapter = new WordAdapter(audioInfo.getWord());
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
            audioInfo.setWord(adapter.getText());
        });

        // Not cancelable, so back or an outside tap cannot dismiss the sheet. The close icon is
        // then the only exit, and it always performs the write-back.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 关闭开启的录音
     */
    private void stopRecord() {

        // Acts only when the manager reports the START status, so the repeated calls from the
        // timer, commit, delete and onDestroyView do nothing once stopped.
        if (AudioRecordManager.c().d() == AudioRecordStatus.AUDIO_RECORD_START) {
            stopTimMillis = System.currentTimeMillis();
            AudioRecordManager.c().g(AudioRecordStatus.AUDIO_RECORD_STOP);
            btnRecord.setImageResource(R.mipmap.btn_record_start);
            tvRecordTip.setText("点击开始录音");
        }
    }

    /**
     * Uploads the file under the "temp/" prefix. The spinner stays visible on success because
     * audioToText takes it over and hides it when its own request ends.
     */
    private void uploadAudio(String filePath, final int duration) {
        loading.setVisibility(View.VISIBLE);
        HttpUploadUtils.uploadFileToOss("temp/", filePath, 120000, new HttpUploadUtils.UploadListener() {
            @Override
            public void fail(String msg) {
                loading.setVisibility(View.GONE);
                Toast.makeText(requireContext(), "保存音频失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(int code, String url) {
                // Only code 0 counts as success; any other code is reported the same way as fail.
                if (code == 0) {
                    audioToText(url, duration);
                } else {
                    loading.setVisibility(View.GONE);
                    Toast.makeText(requireContext(), "保存音频失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressUpdate(int progress) {

            }
        });
    }


    /**
     * Blocking call that returns the duration in milliseconds, or 0 when the source cannot be
     * opened or has no duration key. A missing key makes parseLong throw, which is caught here.
     * Both callers run it on the io scheduler.
     */
    public long getVideoDurationFromUrl(String videoUrl) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //必须放在子线程后台处理
            retriever.setDataSource(videoUrl); //设置视频的路径
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(durationText);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The retriever is released in finally so native resources are freed on both
                // success and failure.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record:
                // Any status other than START starts a new recording. This also hides the previous
                // result card and resets the counter label to "00:00".
                if (AudioRecordManager.c().d() != AudioRecordStatus.AUDIO_RECORD_START) {
                    AudioRecordManager.c().g(AudioRecordStatus.AUDIO_RECORD_START);
                    btnRecord.setImageResource(R.mipmap.btn_record_stop);
                    tvRecordTip.setText("点击结束录音");
                    tvDelete.setVisibility(View.VISIBLE);
                    tvCommit.setVisibility(View.VISIBLE);
                    // 显示计时
                    tvDuration.setText("00:00");
                    tvDuration.setVisibility(View.VISIBLE);
                    // 隐藏录音界面
                    recordLayout.setVisibility(View.GONE);
                } else {
                    // A second tap on the button stops recording and leaves the controls visible
                    // for delete or commit.
                    stopRecord();
                }
                break;
            case R.id.delete_tv: {showDeleteDialog(1);}break;
            case R.id.local_audio_tv:{ EventBus.getDefault().post("23", "fireEventToPage");}break;
            case R.id.btn_use:{  // 使用
                // Playback is stopped before the shared audioInfo is handed over.
                releaseAudio();
                EventBus.getDefault().post(audioInfo, "useDigitalHumanAudio");
                MyApplication.addRecordFunction("createVideoUseRecord", "使用录音");
            }break;
            case R.id.commit_tv:{
                // Recording must be stopped before its file is read, and the upload then passes -1
                // so the duration is measured from the finished file.
                stopRecord();
                filePath = AudioRecordManager.c().a();
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    uploadAudio(filePath, -1);
                }
                tvDelete.setVisibility(View.GONE);
                tvCommit.setVisibility(View.GONE);
                tvDuration.setVisibility(View.GONE);

            }break;
            case R.id.btn_to_word: {showWordEditorDialog();}break;
            case R.id.audio_delete_tv:{showDeleteDialog(2);}break;
            case R.id.audio_iv:{
                // The audio icon toggles: a tap while playing only stops playback.
                if (isPlaying) {
                    releaseAudio();
                    return;
                }
                playAudio(filePath);
            }break;

        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_recorder, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAudio();
        stopRecord();
        mHandler.removeMessages(0);
        AudioRecordManager.c().f(null);
    }


    /**
     * Every view is looked up before the recorder is configured, because the state callbacks and
     * the timer write to these views. Card views are found inside recordLayout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close_iv).setOnClickListener(v -> {showCloseDialog();});

        loading = view.findViewById(R.id.loading);
        Glide.with(loading).load(R.mipmap.loading_img).into(loading);

        recordLayout = view.findViewById(R.id.record_layout);
        btnUse = recordLayout.findViewById(R.id.btn_use);
        btnToWord = recordLayout.findViewById(R.id.btn_to_word);
        tvName = recordLayout.findViewById(R.id.name_tv);
        tvCreateTime = recordLayout.findViewById(R.id.create_time_tv);
        tvAudioDuration = recordLayout.findViewById(R.id.audio_duration_tv);
        tvAudioDelete = recordLayout.findViewById(R.id.audio_delete_tv);
        ivAudio = recordLayout.findViewById(R.id.audio_iv);
        // The use button is forced visible regardless of the layout's default.
        btnUse.setVisibility(View.VISIBLE);


        btnRecord = view.findViewById(R.id.btn_record);
        tvLocalAudio = view.findViewById(R.id.local_audio_tv);
        tvDelete = view.findViewById(R.id.delete_tv);
        tvCommit = view.findViewById(R.id.commit_tv);
        tvRecordTip = view.findViewById(R.id.record_tip_tv);
        tvDuration = view.findViewById(R.id.record_duration_tv);

        initConfig();
        initListener();
        // Runs after initConfig and initListener, so the manager already holds the configuration
        // and the listener when the PREPARE status is passed in.
        AudioRecordManager.c().g(AudioRecordStatus.AUDIO_RECORD_PREPARE);

        btnRecord.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvAudioDelete.setOnClickListener(this);
        tvLocalAudio.setOnClickListener(this);
        btnUse.setOnClickListener(this);
        btnToWord.setOnClickListener(this);
        ivAudio.setOnClickListener(this);
    }
}
