package com.pelvovik.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the host app's page fragments: the context they were attached with, showing a child
 * fragment in a container, and a back hook.
 */
public class BaseV4Fragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /** Shows fragment in the container view containerId, replacing what was there. */
    public void changeFragment(int containerId, Fragment fragment) {
        if (fragment == null || !isAdded()) {
            return;
        }
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** Back pressed while this page shows. */
    public void onBack() {
    }
}
