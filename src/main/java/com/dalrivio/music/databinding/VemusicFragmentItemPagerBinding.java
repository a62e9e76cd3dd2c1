/*
 * Holds the views of vemusic_fragment_item_pager: a FrameLayout root and its RecyclerView. inflate
 * builds the layout unattached, adds it to the parent only when asked, then bind finds the
 * RecyclerView by id and throws when it is missing.
 */
package com.dalrivio.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for vemusic_fragment_item_pager: one list of music.
 */
public final class VemusicFragmentItemPagerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public VemusicFragmentItemPagerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemusicFragmentItemPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemusicFragmentItemPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout's root itself. A null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(com.dalrivio.music.R.layout.vemusic_fragment_item_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemusicFragmentItemPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field recyclerView is found under the id rvData; id keeps this value for the error
      // message if the lookup fails.
      id = com.dalrivio.music.R.id.rvData;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new VemusicFragmentItemPagerBinding((FrameLayout) rootView, recyclerView);
    }
    // The resource name of the missing id is put into the exception's message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
