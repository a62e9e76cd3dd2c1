/*
 * Binds the vemusic_search_tag layout, one TextView that fills both rootView and tvTag. inflate
 * loads it, and bind casts the root into both fields.
 */
package com.dalrivio.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for vemusic_search_tag: one history tag.
 */
public final class VemusicSearchTagBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  /**
   * Identical to rootView, so either field can be used to read or set the tag's text.
   */
  @NonNull
  public final TextView tvTag;

  public VemusicSearchTagBinding(@NonNull TextView rootView, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VemusicSearchTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemusicSearchTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.dalrivio.music.R.layout.vemusic_search_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemusicSearchTagBinding bind(@NonNull View rootView) {
    // The root is itself the tvTag view.
    TextView root = (TextView) rootView;
    return new VemusicSearchTagBinding(root, root);
  }
}
