/*
 * View binding whose getRoot returns the public BLConstraintLayout field rootView; nothing in this
 * class sets that field.
 */
package com.ixmevik.bossip.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLConstraintLayout;

public final class DialogCreateVideoHelpBinding implements ViewBinding {
    public BLConstraintLayout rootView;

    @Override
    @NonNull
    public BLConstraintLayout getRoot() {
        return rootView;
    }

}
