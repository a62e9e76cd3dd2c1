/*
 * Wraps a layout whose root is itself a TextView and the only view exposed, so bind looks up no
 * children and getRoot returns that TextView.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvovik.R;

public final class VemultitrackSpinnerLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private VemultitrackSpinnerLayoutBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackSpinnerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackSpinnerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the TextView root comes back; the parent only supplies layout
    // params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.vemultitrack_spinner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackSpinnerLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This throws ClassCastException if the given root is not a TextView.
    return new VemultitrackSpinnerLayoutBinding((TextView) rootView);
  }
}
