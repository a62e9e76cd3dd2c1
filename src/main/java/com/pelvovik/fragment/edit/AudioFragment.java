package com.pelvovik.fragment.edit;

import android.util.Log;

import com.hongri.multimedia.audio.AudioRecordManager;
import com.hongri.multimedia.audio.state.AudioRecordStatus;
import com.hongri.multimedia.audio.state.RecordConfig;
import com.pelvovik.R;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;

import java.util.Collections;

/**
 * Dubbing: records the microphone while the video plays from the playhead. Stop adds the recording
 * (edit mode 17: the recordings list) from where it began to the playhead; the listener hears of the
 * start and of the stop (add: a recording was added).
 */
public class AudioFragment extends ToolBaseFragment {

    public interface OnAudioListener {
        void onStartRecord();

        void onStopRecord(boolean add);
    }

    public static AudioFragment newInstance() {
        return new AudioFragment();
    }

    private OnAudioListener mAudioListener;
    private boolean mRecording;
    private String mPath;
    /** Where the recording began and the playhead now, seconds. */
    private float mStart, mPosition;

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_audio;
    }

    public void setOnAudioListener(OnAudioListener listener) {
        mAudioListener = listener;
    }

    @Override
    protected void onViewReady() {
        setChoices(Collections.singletonList(getString(R.string.vemultitrack_record_start)));
    }

    @Override
    protected void init() {
        setSelected(mRecording ? 0 : -1);
    }

    @Override
    protected void onChoice(int index) {
        if (!mRecording) {
            start();
        } else {
            stop(true);
        }
    }

    /** The playhead moved (seconds). */
    public void onGetCurrentPosition(float position) {
        mPosition = position;
    }

    private void start() {
        mStart = mListener.getCurrentPosition() / 1000f;
        mPosition = mStart;
        // the app's recorder: the microphone into a WAV file of the record folder
        AudioRecordManager recorder = AudioRecordManager.c();
        RecordConfig config = new RecordConfig();
        config.l(PathUtils.getRecordDirectory());
        recorder.e(config);
        recorder.f(null);
        recorder.g(AudioRecordStatus.AUDIO_RECORD_START);
        if (recorder.d() != AudioRecordStatus.AUDIO_RECORD_START) {
            Log.e(TAG, "start: the microphone did not start");
            setSelected(-1);
            onToast(R.string.vemultitrack_record_failed);
            return;
        }
        mRecording = true;
        mPath = recorder.a();
        setSelected(0);
        if (mAudioListener != null) {
            mAudioListener.onStartRecord();
        }
        mListener.onVideoStart();
    }

    /** Ends a recording; add puts it on the timeline when it has a length. */
    private void stop(boolean add) {
        if (!mRecording) {
            return;
        }
        // Cleared first: pausing the video comes back here through pause().
        mRecording = false;
        mListener.onVideoPause();
        AudioRecordManager.c().g(AudioRecordStatus.AUDIO_RECORD_STOP);
        setSelected(-1);
        int start = Utils.s2ms(mStart);
        int end = Utils.s2ms(mPosition);
        boolean added = add && end > start;
        if (added) {
            SoundInfo info = new SoundInfo();
            info.setId(Utils.getRandomId());
            info.setName(getString(R.string.vemultitrack_pad_audio));
            info.setPath(mPath);
            info.setTrimTime(0, end - start);
            info.setIntrinsicDuration(Utils.ms2s(end - start));
            info.setLineTime(start, end);
            mListener.getParamHandler().onSaveStep(getString(getTitleId()), 4);
            int mode = mListener.getParamHandler().getEditMode();
            mListener.getParamHandler().setEditMode(17);
            mListener.getParamHandler().addMusic(info, false);
            mListener.getParamHandler().setEditMode(mode);
            mListener.onRefresh(false);
            mListener.freshDataGroup();
            mListener.getParamHandler().onSaveDraft(4);
        }
        if (mAudioListener != null) {
            mAudioListener.onStopRecord(added);
        }
    }

    /** The editor paused the video: a recording ends here and is kept. */
    public void pause() {
        stop(true);
    }

    @Override
    public int onBackPressed() {
        stop(true);
        return super.onBackPressed();
    }
}
