/*
 * Wraps the views of activity_asr_layout so callers reach them as fields instead of by lookups.
 * Both inflate overloads end in bind, which finds each required child by ID and either builds the
 * binding or throws naming the first one missing.
 */
package com.ve.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ve.demo.R;

/**
 * Binding for activity_asr_layout: the recognition engines list and the container of the model
 * fragment over it.
 */
public final class ActivityAsrLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View backButton;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Only bind calls this, after checking that each view is non-null.
   */
  private ActivityAsrLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View backButton, @NonNull FrameLayout fragmentContainer, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fragmentContainer = fragmentContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAsrLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAsrLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, which bind needs; attaching here
    // would return the parent instead. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_asr_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAsrLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so after a break it names the missing view in the
    // exception below.
    missingId: {
      // The field names differ from the IDs: backButton is back_iv, fragmentContainer is fragment,
      // recyclerView is rvModel.
      id = R.id.back_iv;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fragment;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.rvModel;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityAsrLayoutBinding((RelativeLayout) rootView, backButton, fragmentContainer, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
