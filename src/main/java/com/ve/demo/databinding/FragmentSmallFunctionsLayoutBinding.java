/*
 * Binds the fragment_small_functions_layout resource: a LinearLayout root holding twelve MenuView
 * children named btn1 to btn12. inflate inflates the layout detached and optionally attaches it to
 * the parent. It then calls bind, which fetches each MenuView by id and throws naming the first
 * one it cannot find. The bound views are kept in final fields, and getRoot exposes the root.
 */
package com.ve.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ve.demo.R;
import com.ve.demo.ui.MenuView;

public final class FragmentSmallFunctionsLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MenuView btn1;

  @NonNull
  public final MenuView btn10;

  @NonNull
  public final MenuView btn11;

  @NonNull
  public final MenuView btn12;

  @NonNull
  public final MenuView btn2;

  @NonNull
  public final MenuView btn3;

  @NonNull
  public final MenuView btn4;

  @NonNull
  public final MenuView btn5;

  @NonNull
  public final MenuView btn6;

  @NonNull
  public final MenuView btn7;

  @NonNull
  public final MenuView btn8;

  @NonNull
  public final MenuView btn9;

  /**
   * The parameters follow string order, not numeric order: btn1, btn10, btn11, btn12, then btn2
   * through btn9. A direct caller must match it, because all twelve share the MenuView type and a
   * mix-up would compile without complaint.
   */
  public FragmentSmallFunctionsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MenuView btn1, @NonNull MenuView btn10, @NonNull MenuView btn11,
      @NonNull MenuView btn12, @NonNull MenuView btn2, @NonNull MenuView btn3,
      @NonNull MenuView btn4, @NonNull MenuView btn5, @NonNull MenuView btn6,
      @NonNull MenuView btn7, @NonNull MenuView btn8, @NonNull MenuView btn9) {
    this.rootView = rootView;
    this.btn1 = btn1;
    this.btn10 = btn10;
    this.btn11 = btn11;
    this.btn12 = btn12;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
    this.btn9 = btn9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmallFunctionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than the parent, and bind then casts
    // that root to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_small_functions_layout, parent, false);
    // When attachToParent is true, parent must be non-null for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmallFunctionsLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id currently being resolved, so the error after the labelled block can name it.
    int id;
    missingId: {
      // The lookups follow the same string order as the constructor. If both btn2 and btn10 are
      // missing, the error names btn10, because it is checked first.
      id = R.id.btn1;
      MenuView btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn10;
      MenuView btn10 = ViewBindings.findChildViewById(rootView, id);
      if (btn10 == null) {
        break missingId;
      }

      id = R.id.btn11;
      MenuView btn11 = ViewBindings.findChildViewById(rootView, id);
      if (btn11 == null) {
        break missingId;
      }

      id = R.id.btn12;
      MenuView btn12 = ViewBindings.findChildViewById(rootView, id);
      if (btn12 == null) {
        break missingId;
      }

      id = R.id.btn2;
      MenuView btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      MenuView btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      MenuView btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn5;
      MenuView btn5 = ViewBindings.findChildViewById(rootView, id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn6;
      MenuView btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn7;
      MenuView btn7 = ViewBindings.findChildViewById(rootView, id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn8;
      MenuView btn8 = ViewBindings.findChildViewById(rootView, id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn9;
      MenuView btn9 = ViewBindings.findChildViewById(rootView, id);
      if (btn9 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout raises a ClassCastException here, after all twelve
      // buttons have been found.
      return new FragmentSmallFunctionsLayoutBinding((LinearLayout) rootView, btn1, btn10, btn11,
          btn12, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9);
    }
    // The numeric id becomes a name such as one ending in id/btn10, and that name is added to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
