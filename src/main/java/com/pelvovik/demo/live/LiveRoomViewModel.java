package com.pelvovik.demo.live;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrivio.camera.model.ISortApi;
import com.pelvovik.model.SoundInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * State of the live room shared by its activity and menu: camera on/off and size, mute, music,
 * the recorded segments, the caption sticker and the matting quality mode.
 */
public class LiveRoomViewModel extends ViewModel {
    /** Recorder statues: recording started, stopped, progress. */
    public static final int RECORDER_START = 0, RECORDER_STOP = 1, RECORDER_PROGRESS = 2;

    /** Matting quality chosen in the menu: 0 faster, 1 better, 2 quality. */
    public final MutableLiveData<Integer> mLiveSelectMode = new MutableLiveData<>();
    private final MutableLiveData<String> mStatueLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> mRecorderData = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> mRecorderStatueData = new MutableLiveData<>();
    private final MutableLiveData<ISortApi> mStickerLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mSegmentLiveData = new MutableLiveData<>(false);
    private final LiveRoomData mLiveRoomData = new LiveRoomData();
    private final List<Integer> mSegments = new ArrayList<>();
    private boolean mCloseCamera;
    private boolean mFullScreen = true;
    private boolean mMute;
    private int mRecordingMs;
    private float mFps;

    /** What the room plays and shows. */
    public static class LiveRoomData {
        private SoundInfo music;

        public SoundInfo getMusic() {
            return music;
        }
    }

    /** "music" when the background music changed. */
    public MutableLiveData<String> getStatueLiveData() {
        return mStatueLiveData;
    }

    public LiveRoomData getLiveRoomData() {
        return mLiveRoomData;
    }

    /** Number of recorded segments. */
    public MutableLiveData<Integer> getRecorderData() {
        return mRecorderData;
    }

    public MutableLiveData<Integer> getRecorderStatueData() {
        return mRecorderStatueData;
    }

    public MutableLiveData<ISortApi> getStickerLiveData() {
        return mStickerLiveData;
    }

    public MutableLiveData<Boolean> getSegmentLiveData() {
        return mSegmentLiveData;
    }

    /** A segment was recorded (ms). */
    public void addRecorder(int durationMs, float fps) {
        mSegments.add(durationMs);
        mRecordingMs = 0;
        mFps = fps;
        mRecorderData.setValue(mSegments.size());
        mRecorderStatueData.setValue(RECORDER_STOP);
    }

    /** Drops the last recorded segment. */
    public void deleteRecorder() {
        if (!mSegments.isEmpty()) {
            mSegments.remove(mSegments.size() - 1);
            mRecorderData.setValue(mSegments.size());
        }
    }

    /** Length recorded so far (segments and the one under way), as m:ss. */
    public String getRecorderDuration() {
        int ms = mRecordingMs;
        for (int d : mSegments) {
            ms += d;
        }
        int s = ms / 1000;
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    public String getFps() {
        return String.format(Locale.ROOT, "%.0f fps", mFps);
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /** Full screen <-> picture in picture. */
    public void switchCameraSize() {
        mFullScreen = !mFullScreen;
    }

    public boolean isCloseCamera() {
        return mCloseCamera;
    }

    /** close: the camera is turned off. */
    public void setCamera(boolean close) {
        mCloseCamera = close;
    }

    public void onMute(boolean mute) {
        mMute = mute;
    }

    /** The background music (path null: none). */
    public void setMusicInfo(String path, String name) {
        if (path == null) {
            mLiveRoomData.music = null;
        } else {
            SoundInfo sound = new SoundInfo();
            sound.setPath(path);
            sound.setName(name);
            mLiveRoomData.music = sound;
        }
        mStatueLiveData.setValue("music");
    }
}
