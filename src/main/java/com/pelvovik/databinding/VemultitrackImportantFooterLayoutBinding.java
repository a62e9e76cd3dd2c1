/*
 * Wraps the vemultitrack_important_footer_layout resource, whose ConstraintLayout root is the only
 * view it exposes, with inflate overloads that both end in bind.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvovik.R;

public final class VemultitrackImportantFooterLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private VemultitrackImportantFooterLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackImportantFooterLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackImportantFooterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; attaching happens below and needs a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.vemultitrack_important_footer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackImportantFooterLayoutBinding bind(@NonNull View rootView) {
    // With no child views to look up, this explicit check is the only guard; bind then just casts
    // the root to ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VemultitrackImportantFooterLayoutBinding((ConstraintLayout) rootView);
  }
}
