package com.pelvovik.activity.lite.fragment;

import android.os.Bundle;

/**
 * The lite editor's doodle panel: the editor's doodle panel in its lite form.
 */
public class DoodleNewFragment extends com.pelvovik.fragment.edit.DoodleNewFragment {

    public static DoodleNewFragment newInstance() {
        DoodleNewFragment fragment = new DoodleNewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("lite", true);
        fragment.setArguments(bundle);
        return fragment;
    }
}
