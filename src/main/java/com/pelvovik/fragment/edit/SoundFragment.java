/*
 * Fills in the parts AudioListFragment asks for: the data URL, the title, the server type and add
 * mode 16. The categories are not loaded here; the caller hands them in.
 */
package com.pelvovik.fragment.edit;

import android.os.Bundle;

import com.pelvovik.R;
import com.pelvovik.model.ISortApi;

import java.util.ArrayList;

/**
 * Sound effects of the material server (type "audio"), from the categories the editor loaded,
 * added to the sound effect list.
 */
public class SoundFragment extends AudioListFragment {
    private static final String DATA_URL = "data_url";

    public static SoundFragment newInstance(String dataUrl, ArrayList<ISortApi> sortList) {
        SoundFragment fragment = new SoundFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_URL, dataUrl);
        fragment.setArguments(bundle);
        // The categories are copied straight into the inherited list at creation, not through the
        // Bundle; only the data URL goes in the arguments.
        fragment.mSortList.addAll(sortList);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read into the inherited mDataUrl, which the parent class uses for loading.
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_sound_effects;
    }

    @Override
    protected String getType() {
        return "audio";
    }

    @Override
    protected int getAddMode() {
        return 16;
    }
}
