/*
 * Binds the ve_item_fun_layout resource: a ConstraintLayout root containing one MenuView called
 * btn. inflate creates the view and delegates to bind. bind finds btn by id and either returns a
 * binding holding both views or throws naming the id.
 */
package com.ve.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ve.demo.R;
import com.ve.demo.ui.MenuView;

public final class VeItemFunLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MenuView btn;

  public VeItemFunLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull MenuView btn) {
    this.rootView = rootView;
    this.btn = btn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VeItemFunLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the item root, which bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.ve_item_fun_layout, parent, false);
    // A null parent would fail here whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VeItemFunLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Only btn is looked up, so a break always reports btn's id.
    missingId: {
      id = R.id.btn;
      MenuView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout raises ClassCastException at this cast.
      return new VeItemFunLayoutBinding((ConstraintLayout) rootView, btn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
