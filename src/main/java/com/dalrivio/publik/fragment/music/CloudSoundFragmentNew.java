package com.dalrivio.publik.fragment.music;

import com.dalrivio.publik.fragment.CloudSoundFragment;
import com.dalrivio.publik.fragment.SoundSelectionFragment;

/**
 * The cloud music list of the editor's music panel.
 */
public class CloudSoundFragmentNew extends CloudSoundFragment {

    public void setSelectionListener(SoundSelectionFragment.OnSelectionListener listener) {
        setOnSelectionListener(listener);
    }
}
