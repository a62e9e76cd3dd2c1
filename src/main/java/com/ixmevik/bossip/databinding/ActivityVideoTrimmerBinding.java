/*
 * View binding that exposes a LinearLayout root through getRoot, read straight from the public
 * rootView field.
 */
package com.ixmevik.bossip.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityVideoTrimmerBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
