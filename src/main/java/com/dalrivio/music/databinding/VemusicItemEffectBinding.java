/*
 * Wraps the vemusic_item_effect row, which exposes no child views. inflate loads the layout, and
 * bind only checks that the root is non-null and casts it to LinearLayout.
 */
package com.dalrivio.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for vemusic_item_effect: a sound effect row.
 */
public final class VemusicItemEffectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public VemusicItemEffectBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemusicItemEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params. Attaching happens through addView when attachToParent
   * is true, which then needs a non-null parent.
   */
  @NonNull
  public static VemusicItemEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.dalrivio.music.R.layout.vemusic_item_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemusicItemEffectBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check. A root that is not a LinearLayout fails the
    // cast below with a ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new VemusicItemEffectBinding((LinearLayout) rootView);
  }
}
