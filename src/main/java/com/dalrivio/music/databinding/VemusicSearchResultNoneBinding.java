/*
 * Wraps the vemusic_search_result_none layout, whose root is a single TextView. inflate loads it,
 * and bind casts the root into the binding with no child lookups.
 */
package com.dalrivio.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for vemusic_search_result_none: the "nothing found" row of a result section.
 */
public final class VemusicSearchResultNoneBinding implements ViewBinding {
  /**
   * The whole layout is this one TextView, so it is both the root and the only view the binding
   * offers.
   */
  @NonNull
  public final TextView rootView;

  public VemusicSearchResultNoneBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VemusicSearchResultNoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemusicSearchResultNoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.dalrivio.music.R.layout.vemusic_search_result_none, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemusicSearchResultNoneBinding bind(@NonNull View rootView) {
    // A null root throws with the message rootView. A root that is not a TextView fails the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new VemusicSearchResultNoneBinding((TextView) rootView);
  }
}
