/*
 * Binds the vemusic_search_result_title layout. inflate loads it, and bind returns a binding whose
 * two fields share one TextView. Because that view is the layout root, no child search is done.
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
 * Binding for vemusic_search_result_title: the title row of a result section.
 */
public final class VemusicSearchResultTitleBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  /**
   * The same object as rootView, so setting text through either field changes the one view.
   */
  @NonNull
  public final TextView tvTitle;

  public VemusicSearchResultTitleBinding(@NonNull TextView rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VemusicSearchResultTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemusicSearchResultTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.dalrivio.music.R.layout.vemusic_search_result_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemusicSearchResultTitleBinding bind(@NonNull View rootView) {
    // The root is itself the tvTitle view.
    TextView root = (TextView) rootView;
    return new VemusicSearchResultTitleBinding(root, root);
  }
}
