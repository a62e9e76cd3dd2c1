/*
 * Volume panel with three rows, for video, music and background, each a SeekBar with a value
 * label. Values come from a FactorCallback, normally the host context: a negative value hides its
 * row, and dragging writes the new value back through the matching setter. Releasing a bar, Sure
 * and Cancel are all reported to the callback. While the panel is open, the host can hide the
 * music row with setAudioHidden or reload the values with setModified.
 */
package com.dalrivio.lite.demo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.BaseFragment;

public class MusicFactorFragment extends BaseFragment {
    public ImageView sureButton, cancelButton;
    public SeekBar videoSeekBar, audioSeekBar, bgSeekBar;
    public TextView videoValueText, audioValueText, bgValueText;
    public LinearLayout videoFactorLayout, audioFactorLayout, bgFactorLayout;
    /**
     * Read from the arguments in onAttach; false shows the title image.
     */
    public boolean hideTitle = true;
    /**
     * Forces the music row hidden whatever its factor is. Set by setAudioHidden, and applied in
     * onViewCreated when the view did not exist yet.
     */
    public boolean audioHidden = false;
    /**
     * Taken from the host context when it implements FactorCallback, otherwise from setCallback.
     * It must be set before onViewCreated, which calls it without a null check.
     */
    public FactorCallback callback;

    /**
     * Supplies the hidetitle argument that onAttach reads; onAttach calls getArguments() without a
     * null check.
     */
    public static MusicFactorFragment newInstance(boolean hideTitle) {
        Bundle args = new Bundle();
        args.putBoolean("hidetitle", hideTitle);
        MusicFactorFragment fragment = new MusicFactorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FactorCallback) {
            callback = (FactorCallback) context;
        }
        hideTitle = getArguments().getBoolean("hidetitle");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.velite_fragment_music_factor_layout, container, false);
        // Views are bound here, before the title is shown and before onViewCreated fills them.
        initVolume();
        if (!hideTitle) {
            $(R.id.ivTitle).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each factor fills its row when it is 0 or more and hides the row when negative. For
        // example, video 50, music -1 and background 30 show the video and background rows at 50
        // and 30.
        int videoFactor = callback.getVideoFactor();


        if (videoFactor >= 0) {
            videoSeekBar.setProgress(videoFactor);
            videoValueText.setText(Integer.toString(videoFactor));
            videoFactorLayout.setVisibility(View.VISIBLE);
        } else {
            videoFactorLayout.setVisibility(View.GONE);
        }

        int bgFactor = callback.getBgFactor();
        if (bgFactor >= 0) {
            bgSeekBar.setProgress(bgFactor);
            bgValueText.setText(Integer.toString(bgFactor));
            bgFactorLayout.setVisibility(View.VISIBLE);
        } else {
            bgFactorLayout.setVisibility(View.GONE);
        }

        int musicFactor = callback.getMusicFactor();
        if (musicFactor >= 0) {
            audioFactorLayout.setVisibility(View.VISIBLE);
            audioSeekBar.setProgress(musicFactor);
            audioValueText.setText(Integer.toString(musicFactor));
        } else {
            audioFactorLayout.setVisibility(View.GONE);
        }
        // Checked last, so it overrides a non-negative music factor.
        if (audioHidden) {
            audioFactorLayout.setVisibility(View.GONE);
        }
    }

    public void initVolume() {
        cancelButton = (ImageView) $(R.id.ivCancel);
        sureButton = (ImageView) $(R.id.ivSure);
        videoFactorLayout = (LinearLayout) $(R.id.llVideoFactor);
        audioFactorLayout = (LinearLayout) $(R.id.llAudioFactor);
        bgFactorLayout = (LinearLayout) $(R.id.llBgFactor);

        videoSeekBar = (SeekBar) $(R.id.sbarVideo);
        audioSeekBar = (SeekBar) $(R.id.sbAudio);
        bgSeekBar = (SeekBar) $(R.id.sbBg);

        videoValueText = (TextView) $(R.id.tvVideo);
        audioValueText = (TextView) $(R.id.tvAudio);
        bgValueText = (TextView) $(R.id.tvBg);

        ((TextView) $(R.id.tvBottomTitle)).setText(com.dalrivio.publik.R.string.volume);

        sureButton.setOnClickListener(v -> onSureClicked(v));
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so the setProgress calls in onViewCreated,
                // setAudioHidden and setModified don't call back into the host.
                if (fromUser) {
                    callback.setVideoFactor(progress);
                    videoValueText.setText(Integer.toString(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fires once per release, while the setter above fires on every step of a drag.
                callback.onTrackingStopped();
            }

        });
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    callback.setAudioFactor(progress);
                    audioValueText.setText(Integer.toString(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                callback.onTrackingStopped();
            }
        });
        bgSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    callback.setBgFactor(progress);
                    bgValueText.setText(Integer.toString(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                callback.onTrackingStopped();
            }
        });
    }

    public void onSureClicked(View v) {
        callback.onConfirm();
    }

    public void onCancelClicked(View v) {
        callback.onCancel();
    }

    /**
     * Before the view exists, only the flag is stored. Hiding takes effect at once. Showing is
     * posted to the row's queue and checks the flag first, so a hide that arrives before it runs
     * wins. It then reads the music factor again and stays hidden if that is negative.
     */
    public void setAudioHidden(boolean audioHidden) {
        this.audioHidden = audioHidden;
        if (audioFactorLayout == null) {
            return;
        }
        if (audioHidden) {
            audioFactorLayout.setVisibility(View.GONE);
        } else {
            audioFactorLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (MusicFactorFragment.this.audioHidden) {
                        return;
                    }
                    int musicFactor = callback.getMusicFactor();
                    if (musicFactor < 0) {
                        audioFactorLayout.setVisibility(View.GONE);
                        return;
                    }
                    audioFactorLayout.setVisibility(View.VISIBLE);
                    audioSeekBar.setProgress(musicFactor);
                    audioValueText.setText(Integer.toString(musicFactor));
                }
            });
        }
    }

    /**
     * false: the host's factors changed under the panel (new music was applied), so the shown
     * rows take the callback's values again. Before the view exists onViewCreated reads them.
     */
    public void setModified(boolean modified) {
        // videoSeekBar is null until initVolume runs.
        if (modified || videoSeekBar == null) {
            return;
        }
        // The three arrays share the order video, music, background. A negative factor leaves its
        // bar and label as they were and changes no visibility, so {50, -1, 30} updates only video
        // and background.
        int[] factors = {callback.getVideoFactor(), callback.getMusicFactor(), callback.getBgFactor()};
        SeekBar[] bars = {videoSeekBar, audioSeekBar, bgSeekBar};
        TextView[] texts = {videoValueText, audioValueText, bgValueText};
        for (int i = 0; i < factors.length; i++) {
            if (factors[i] >= 0) {
                bars[i].setProgress(factors[i]);
                texts[i].setText(Integer.toString(factors[i]));
            }
        }
    }

    public void setCallback(FactorCallback callback) {
        this.callback = callback;
    }

    /**
     * Host side of the panel: the getters give each row's starting value, with a negative value
     * hiding the row; the setters receive drag values; the last three methods report release, Sure
     * and Cancel.
     */
    public interface FactorCallback {
        int getVideoFactor();

        int getBgFactor();

        int getMusicFactor();

        void setAudioFactor(int audioFactor);

        void setVideoFactor(int progress);

        void setBgFactor(int progress);

        void onConfirm();

        void onTrackingStopped();

        void onCancel();
    }
}
