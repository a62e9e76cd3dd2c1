/*
 * View binding whose getRoot returns the public BLLinearLayout field rootView, which this class
 * never assigns.
 */
package com.ixmevik.bossip.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLLinearLayout;

public final class DialogEdittextBinding implements ViewBinding {
    public BLLinearLayout rootView;

    @Override
    @NonNull
    public BLLinearLayout getRoot() {
        return rootView;
    }

}
