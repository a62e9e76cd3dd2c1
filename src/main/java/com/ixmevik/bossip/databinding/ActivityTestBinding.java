/*
 * View binding that exposes a RelativeLayout root through getRoot, read straight from the public
 * rootView field.
 */
package com.ixmevik.bossip.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityTestBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

}
