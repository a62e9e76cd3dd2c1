/*
 * Takes the host activity as its MattingHandler in onAttach and wires each control straight to one
 * of the host's methods. The fragment itself holds only the music name and its label. setMusicName
 * may run before the view exists: the name is stored and shown when onCreateView builds the label.
 * The seek bars send their raw progress values, and only changes made by the user are sent.
 */
package com.dalrivio.lite.demo.matting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.matting.MattingHandler;
import com.dalrivio.publik.fragment.BaseFragment;

/**
 * The music of the keying editor: the chosen music's name, pick (the host's refreshPreview opens
 * the picker) and remove (applyMatting drops it), the music volume (setFeatherProgress) and the
 * original sound's volume (setBackgroundIndex).
 */
public class KeyingMusicFragment extends BaseFragment {
    /**
     * The host activity, which must implement MattingHandler or onAttach throws
     * ClassCastException.
     */
    public MattingHandler mattingHandler;
    public TextView musicNameText;
    /**
     * Kept so that a name set before the view exists can be shown once the label does.
     */
    public String musicName;

    public static KeyingMusicFragment newInstance() {
        return new KeyingMusicFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mattingHandler = (MattingHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.velite_fragment_keying_music, container, false);
        musicNameText = rootView.findViewById(R.id.tvKeyingMusicName);
        rootView.findViewById(R.id.btnKeyingMusicAdd).setOnClickListener(v -> mattingHandler.refreshPreview());
        rootView.findViewById(R.id.btnKeyingMusicRemove).setOnClickListener(v -> mattingHandler.applyMatting());
        ((SeekBar) rootView.findViewById(R.id.sbKeyingMusic)).setOnSeekBarChangeListener(new Volume(true));
        ((SeekBar) rootView.findViewById(R.id.sbKeyingOriginal)).setOnSeekBarChangeListener(new Volume(false));
        // Shows a name set before the view existed.
        setMusicName(musicName);
        return rootView;
    }

    /** The chosen music's name; null for none. */
    public void setMusicName(String name) {
        musicName = name;
        if (musicNameText != null) {
            // A null or empty name shows the no-music text.
            musicNameText.setText(TextUtils.isEmpty(name) ? getString(R.string.velite_keying_no_music) : name);
        }
    }

    private class Volume implements SeekBar.OnSeekBarChangeListener {
        private final boolean music;

        Volume(boolean music) {
            this.music = music;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set from code is ignored, so restoring a bar never calls back into the
            // host.
            if (!fromUser) {
                return;
            }
            // The raw progress value goes on unchanged: the music bar's to setFeatherProgress, the
            // original sound's to setBackgroundIndex.
            if (music) {
                mattingHandler.setFeatherProgress(progress);
            } else {
                mattingHandler.setBackgroundIndex(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
