/*
 * Turns an inflated view into a typed holder whose root is a RelativeLayout. No child views are
 * looked up, so bind can fail only on a null view or on a root of another class. Both inflate
 * overloads end in bind, and bind alone calls the private constructor.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvovik.R;

/**
 * Binding for vemultitrack_fragment_album_selected_layout (the bottom bar of the album included in select_media_layout; only its root is bound).
 */
public final class VemultitrackFragmentAlbumSelectedLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private VemultitrackFragmentAlbumSelectedLayoutBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentAlbumSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentAlbumSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout parameters for the root, while
    // the manual addView keeps the inflated root, not the parent, as the view handed to bind.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_album_selected_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentAlbumSelectedLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class makes this cast throw ClassCastException.
    return new VemultitrackFragmentAlbumSelectedLayoutBinding((RelativeLayout) rootView);
  }
}
