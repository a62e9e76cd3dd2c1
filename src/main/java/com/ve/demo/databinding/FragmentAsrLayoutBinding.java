/*
 * Wraps the two views of fragment_asr_layout, the back control and the models list, as fields.
 * inflate passes the layout root to bind, which returns the binding or throws naming the first
 * required view not found.
 */
package com.ve.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ve.demo.R;

/**
 * Binding for fragment_asr_layout: the list of models of one type.
 */
public final class FragmentAsrLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View back;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentAsrLayoutBinding(@NonNull LinearLayout rootView, @NonNull View back, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.back = back;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAsrLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAsrLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here so the inflater returns the layout root rather than the parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_asr_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAsrLayoutBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id holds the ID that failed, which the exception reports.
    missingId: {
      // back is bound from back_iv and recyclerView from rcModel.
      id = R.id.back_iv;
      View back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.rcModel;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentAsrLayoutBinding((LinearLayout) rootView, back, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
