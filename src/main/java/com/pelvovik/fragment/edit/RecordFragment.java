package com.pelvovik.fragment.edit;

import com.pelvovik.R;

/**
 * The recorder of the PIP menu: records the microphone while the video plays, as dubbing does, and
 * adds the recording to the recordings.
 */
public class RecordFragment extends AudioFragment {

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_pip_recorder;
    }
}
