/*
 * Exposes the spinner item layout, whose root is a single TextView with no child views, through
 * getRoot. Both inflate overloads and bind yield a binding around that one view.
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

public final class VemultitrackSpinnerLayoutItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private VemultitrackSpinnerLayoutItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackSpinnerLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackSpinnerLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on, so inflate returns the TextView rather than the parent;
    // attaching it afterwards with addView needs a non-null parent.
    View root = inflater.inflate(R.layout.vemultitrack_spinner_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackSpinnerLayoutItemBinding bind(@NonNull View rootView) {
    // A null root is rejected here, before the TextView cast, with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VemultitrackSpinnerLayoutItemBinding((TextView) rootView);
  }
}
