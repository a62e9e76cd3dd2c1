/*
 * Lets the user set two volumes while the editor plays: one seek bar sets a single audio item's
 * level (an AudioInfo factor or a SoundInfo mix factor), and the other sets the original video's
 * factor held in paramData. Dragging writes each value into its model at once, and when the drag
 * ends playback starts if it was stopped, so the change can be heard. onCreateView takes a
 * snapshot of both starting values. onBackPressed compares the live values with those snapshots
 * and either leaves through volumeCallback.onBack or asks for confirmation, and the confirm button
 * restores the snapshots through applyFactors(false). setAudioInfo or setSoundInfo must be called
 * before the view is created, because the snapshots are taken there.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.utils.Log;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.helper.IFactorCallBack;
import com.dalrivio.publik.model.SoundInfo;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.publik.utils.SysAlertDialog;

public class AudioVolumeFragment extends BaseFragment {
    public SeekBar audioSeekBar;
    public SeekBar videoSeekBar;
    public AudioInfo audioInfo;
    public SoundInfo soundInfo;
    /**
     * Item volume as it was when the view was created, not the live value; the live value sits in
     * audioInfo or soundInfo.
     */
    public int currentFactor;
    public int tempMixFactor;
    /**
     * Video factor read from paramData when the view was created; it is used to detect changes and
     * to undo them.
     */
    public int oldVideoFactor;
    public IAudioVolumeCallback volumeCallback;

    public IVideoEditorHandler editorHandler;
    public IParamData paramData;
    public IFactorCallBack factorCallBack;

    public static AudioVolumeFragment newInstance() {
        Bundle args = new Bundle();
        AudioVolumeFragment fragment = new AudioVolumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setVolumeCallback(IAudioVolumeCallback callback) {
        this.volumeCallback = callback;
    }

    public void setSoundInfo(SoundInfo soundInfo) {
        this.soundInfo = soundInfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IVideoEditorHandler and IParamHandler, otherwise these casts
        // throw ClassCastException; IFactorCallBack is optional.
        editorHandler = (IVideoEditorHandler) context;
        paramData = ((IParamHandler) context).getParamData();
        if (context instanceof IFactorCallBack) {
            factorCallBack = (IFactorCallBack) context;
        }
    }


    @Override
    public int onBackPressed() {
        // Changes are found by comparing the models with the snapshots. If neither audioInfo nor
        // soundInfo is set, nothing happens, and every path returns -1.
        if (audioInfo != null) {
            if (this.currentFactor == audioInfo.getFactor()
                    && oldVideoFactor == paramData.getFactor()) {
                if (volumeCallback != null) {
                    volumeCallback.onBack();
                }
            } else {
                onShowAlert();
            }
        } else if (soundInfo != null) {
            if (this.currentFactor == soundInfo.getMixFactor()
                    && oldVideoFactor == paramData.getFactor()) {
                if (volumeCallback != null) {
                    volumeCallback.onBack();
                }
            } else {
                onShowAlert();
            }
        }

        return -1;
    }

    /**
     * With apply true, only volumeCallback.onBack runs. With false, the snapshots are written back
     * into paramData and the item, both seek bars move to match, and the editor's original mix
     * factor and factorCallBack receive the restored video value. Calling setProgress from code
     * passes fromUser false, so the listeners do not write the models again.
     */
    public final void applyFactors(boolean apply) {
        if (!apply) {
            paramData.setFactor(oldVideoFactor);
            if (audioInfo != null) {
                audioInfo.setFactor(currentFactor);
            }
            if (soundInfo != null) {
                soundInfo.setMixFactor(currentFactor);
            }
            audioSeekBar.setProgress(currentFactor);
            videoSeekBar.setProgress(oldVideoFactor);
            editorHandler.getEditorVideo()
                    .setOriginalMixFactor(paramData.getFactor());
            if (factorCallBack != null) {
                factorCallBack.onFactorChanged(paramData.getFactor());
            }

        }
        if (volumeCallback != null) {
            volumeCallback.onBack();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_audio_volume, container, false);
        audioSeekBar = (SeekBar) $(R.id.sbAudio);
        audioSeekBar.setMax(100);
        if (audioInfo != null) {
            currentFactor = audioInfo.getFactor();
            audioSeekBar.setProgress(currentFactor);
        }
        // When both items are set, the SoundInfo value overwrites the AudioInfo one as the
        // snapshot and as the bar position.
        if (soundInfo != null) {
            tempMixFactor = currentFactor = soundInfo.getMixFactor();
            audioSeekBar.setProgress(currentFactor);
        }
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether the last progress change came from the user, because
            // onStopTrackingTouch does not receive that flag.
            boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.fromUser = fromUser;
                if (fromUser) {
                    if (audioInfo != null) {
                        audioInfo.setFactor(progress);
                    }

                    if (soundInfo != null) {
                        soundInfo.setMixFactor(progress);
                        tempMixFactor = progress;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (fromUser) {
                    if (!editorHandler.isPlaying()) {
                        editorHandler.start();
                    }
                }
            }
        });

        videoSeekBar = (SeekBar) $(R.id.sbarVideo);
        videoSeekBar.setMax(100);
        oldVideoFactor = paramData.getFactor();
        Log.e(instanceName, "mOldVideoFactor===>" + oldVideoFactor);
        videoSeekBar.setProgress(oldVideoFactor);
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.fromUser = fromUser;
                if (fromUser) {
                    // The video volume goes to the editor on every step of the drag, not only when
                    // the drag ends.
                    paramData.setFactor(progress);
                    editorHandler.getEditorVideo()
                            .setOriginalMixFactor(paramData.getFactor());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (fromUser) {
                    if (!editorHandler.isPlaying()) {
                        editorHandler.start();
                    }
                }
            }
        });

        TextView textView = (TextView) $(R.id.tvBottomTitle);
        textView.setText(R.string.volume);
        $(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Confirming keeps the live values and leaves the snapshots unchanged; it reports the
        // current video factor to factorCallBack.
        $(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (volumeCallback != null) {
                    volumeCallback.onSure();
                }
                if (factorCallBack != null) {
                    factorCallBack.onFactorChanged(paramData.getFactor());
                }
            }
        });
        return rootView;
    }

    public void onShowAlert() {
        SysAlertDialog.showAlertMessage(activity, activity.getString(R.string.dialog_tips), activity.getString(R.string.cancel_all_changed),
                activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    // Only this button undoes the edits. The other button's listener does nothing,
                    // so the changes stay and no callback runs.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyFactors(false);
                        dialog.dismiss();
                    }
                }, false, null)
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Implemented by the host that opened this fragment. onSure is called on confirmation and
     * onBack on leaving; onBack comes both from onBackPressed when nothing changed and from
     * applyFactors.
     */
    public interface IAudioVolumeCallback {
        void onSure();

        void onBack();
    }
}
