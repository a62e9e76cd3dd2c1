/*
 * View binding whose getRoot returns the public ConstraintLayout field rootView; nothing in this
 * class sets that field.
 */
package com.ixmevik.bossip.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityLoadingVideoBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
