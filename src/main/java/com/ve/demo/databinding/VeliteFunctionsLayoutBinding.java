/*
 * Binds the velite_functions_layout resource: a LinearLayout root with one RecyclerView called
 * rvData. inflate creates the view detached, optionally attaches it, and calls bind. bind looks up
 * rvData and returns a binding holding both views, or throws a NullPointerException naming the
 * missing id.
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

public final class VeliteFunctionsLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvData;

  public VeliteFunctionsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvData) {
    this.rootView = rootView;
    this.rvData = rvData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VeliteFunctionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root, because attachToRoot is false, and bind relies on that.
    View root = inflater.inflate(R.layout.velite_functions_layout, parent, false);
    // parent must be non-null when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VeliteFunctionsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block can only come from the rvData lookup, so that id is the one
    // reported.
    missingId: {
      id = R.id.rvData;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      // Narrows the root to LinearLayout; any other root type throws ClassCastException here.
      return new VeliteFunctionsLayoutBinding((LinearLayout) rootView, rvData);
    }
    // Turns the id into a readable name that ends in id/rvData for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
