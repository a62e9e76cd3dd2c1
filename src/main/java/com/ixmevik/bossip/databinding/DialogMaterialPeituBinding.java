/*
 * View binding that exposes a FrameLayout root through getRoot, read straight from the public
 * rootView field.
 */
package com.ixmevik.bossip.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogMaterialPeituBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}
