/*
 * Wraps an included loading area: bind finds its one CustomLoadingView by id and keeps it with the
 * FrameLayout root. If that view is missing, bind throws and names its id.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.loading.CustomLoadingView;

/**
 * Binding for vemultitrack_loading_layout (an included loading area holding one CustomLoadingView).
 */
public final class VemultitrackLoadingLayoutBinding implements ViewBinding {
  /**
   * The loading area's root, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Non-null once bound, since bind refuses to build a binding without it.
   */
  @NonNull
  public final CustomLoadingView loading;

  private VemultitrackLoadingLayoutBinding(@NonNull FrameLayout rootView, @NonNull CustomLoadingView loading) {
    this.rootView = rootView;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned even when a parent is given, because the inflater is never told to
    // attach; the parent gets the view only when attachToParent is true.
    View root = inflater.inflate(R.layout.vemultitrack_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackLoadingLayoutBinding bind(@NonNull View rootView) {
    // Holds the id that was looked up, for the error message.
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      id = R.id.loading;
      CustomLoadingView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The cast assumes the included layout's root is a FrameLayout.
      return new VemultitrackLoadingLayoutBinding((FrameLayout) rootView, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
