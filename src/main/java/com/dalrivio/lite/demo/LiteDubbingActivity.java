/*
 * Records a voice over the playing preview and mixes it into the video. A tap on the button added
 * in onCreate either starts a recording, keeping the play position in dubStart, or pauses the
 * preview and stops. onStateChange reacts to the recorder's status: on START it plays the preview,
 * and on STOP it takes the recorded file and rebuilds the preview so addScenes lays the voice on
 * the timeline. The volume panel edits the shared dub info, whose mix factor addScenes reads.
 */
package com.dalrivio.lite.demo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.AudioVolumeFragment;
import com.dalrivio.publik.model.SoundInfo;
import com.hongri.multimedia.audio.AudioRecordManager;
import com.hongri.multimedia.audio.listener.RecordStateListener;
import com.hongri.multimedia.audio.state.AudioRecordStatus;
import com.hongri.multimedia.audio.state.RecordConfig;

/**
 * The dubbing tool: a voice recorded over the picked video (the record button on the preview
 * starts the microphone and the video, a second tap stops both) and the publik volume panel for
 * the voice and the video's own sound; the panel's sure exports the video with the voice.
 */
public class LiteDubbingActivity extends LitePanelActivity implements AudioVolumeFragment.IAudioVolumeCallback,
        RecordStateListener {

    /** The recorded voice (its file once recorded) and its volume; dubStart: where it begins (ms). */
    public final SoundInfo dub = new SoundInfo();
    /**
     * Null until a recording stops; addScenes adds no voice while it is null.
     */
    public String dubPath;
    /**
     * Play position in milliseconds when recording was asked for.
     */
    public int dubStart;
    public TextView recordButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.velite_dubbing);
        recordButton = new TextView(this);
        recordButton.setText(R.string.velite_dubbing_record);
        recordButton.setTextColor(Color.WHITE);
        recordButton.setBackgroundColor(0x99000000);
        recordButton.setPadding(24, 12, 24, 12);
        // The button goes into the overlay above the preview, centred at its bottom; its padding
        // is in pixels.
        recordButton.setOnClickListener(v -> onRecordClick());
        ((ViewGroup) findViewById(R.id.linear_words)).addView(recordButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public Fragment createPanel() {
        AudioVolumeFragment fragment = AudioVolumeFragment.newInstance();
        // The panel edits this same SoundInfo, so its volume reaches addScenes through
        // dub.getMixFactor().
        fragment.setSoundInfo(dub);
        fragment.setVolumeCallback(this);
        return fragment;
    }

    public void onRecordClick() {
        AudioRecordManager recorder = AudioRecordManager.c();
        // A tap while d() reports START is the stop tap: the preview pauses, STOP is handed to g,
        // and the method returns without starting anything.
        if (recorder.d() == AudioRecordStatus.AUDIO_RECORD_START) {
            pause();
            recorder.g(AudioRecordStatus.AUDIO_RECORD_STOP);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Without the microphone permission the tap only asks for it and records nothing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        RecordConfig config = new RecordConfig();
        config.l(PathUtils.getRecordDirectory());
        recorder.e(config);
        recorder.f(this);
        // Taken before START is handed over, so the voice is placed where the preview stood at the
        // tap.
        dubStart = getCurrentPosition();
        recorder.g(AudioRecordStatus.AUDIO_RECORD_START);
    }

    @Override
    public void onStateChange(AudioRecordStatus state) {
        if (state == AudioRecordStatus.AUDIO_RECORD_START) {
            recordButton.setText(R.string.velite_dubbing_stop);
            start();
        } else if (state == AudioRecordStatus.AUDIO_RECORD_STOP) {
            recordButton.setText(R.string.velite_dubbing_record);
            // The reload rebuilds the preview through addScenes, which now finds dubPath and adds
            // the voice.
            dubPath = AudioRecordManager.c().a();
            dub.setPath(dubPath);
            reload(false);
        }
    }

    @Override
    public void onError(String error) {
        // Only a toast: dubPath and dub keep any earlier recording.
        onToast(R.string.velite_dubbing_failed);
    }

    /** The voice joins the video's sound from where its recording began, at its volume. */
    @Override
    public void addScenes(VirtualVideo video) {
        super.addScenes(video);
        if (dubPath != null) {
            Music music = VirtualVideo.createMusic(dubPath);
            // dubStart is in milliseconds and is turned into seconds; 2500 ms puts the voice's
            // start at 2.5 on the timeline and its end at that plus the music's duration.
            music.setTimelineRange(dubStart / 1000f, dubStart / 1000f + music.getDuration());
            music.setMixFactor(dub.getMixFactor());
            video.addMusic(music);
        }
    }

    @Override
    public void onDestroy() {
        AudioRecordManager recorder = AudioRecordManager.c();
        if (recorder.d() == AudioRecordStatus.AUDIO_RECORD_START) {
            // A recording still running when the screen closes is cancelled, and f is handed null,
            // before the base teardown.
            recorder.g(AudioRecordStatus.AUDIO_RECORD_CANCEL);
        }
        recorder.f(null);
        super.onDestroy();
    }
}
