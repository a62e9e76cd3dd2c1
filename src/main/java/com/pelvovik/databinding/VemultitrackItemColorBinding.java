/*
 * Binds the vemultitrack_item_color resource, whose SpecialItemFrameLayout root holds a single
 * ColorView child. The inflate overloads both hand the root to bind, which returns a binding when
 * ivColor is found and otherwise throws, naming it.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.ColorView;
import com.pelvovik.ui.SpecialItemFrameLayout;

public final class VemultitrackItemColorBinding implements ViewBinding {
  @NonNull
  private final SpecialItemFrameLayout rootView;

  @NonNull
  public final ColorView ivColor;

  /**
   * Only bind calls this, after ivColor is confirmed non-null.
   */
  private VemultitrackItemColorBinding(@NonNull SpecialItemFrameLayout rootView,
      @NonNull ColorView ivColor) {
    this.rootView = rootView;
    this.ivColor = ivColor;
  }

  @Override
  @NonNull
  public SpecialItemFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackItemColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackItemColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vemultitrack_item_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackItemColorBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump past the return to the error path with id still
    // set.
    missingId: {
      id = R.id.ivColor;
      ColorView ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      // The root must be a SpecialItemFrameLayout, or the cast throws ClassCastException.
      return new VemultitrackItemColorBinding((SpecialItemFrameLayout) rootView, ivColor);
    }
    // With one lookup, id can only be R.id.ivColor when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
