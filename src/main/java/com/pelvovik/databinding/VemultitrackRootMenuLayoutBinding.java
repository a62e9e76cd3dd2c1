/*
 * Holds typed, non-null references to the views of the root menu layout: a BLConstraintLayout root
 * holding a BLView and four TextViews. Both inflate overloads end in bind, and bind can also be
 * called on a view tree that already exists. bind resolves every child before it constructs, so an
 * instance never holds a missing view.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLView;

public final class VemultitrackRootMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final BLConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of looking it
   * up by id.
   */
  @NonNull
  public final BLConstraintLayout rootMenu;

  @NonNull
  public final BLView rootMenuSelectedView;

  @NonNull
  public final TextView rootMenuTab1;

  @NonNull
  public final TextView rootMenuTab2;

  @NonNull
  public final TextView rootMenuTab3;

  @NonNull
  public final TextView rootMenuTab4;

  private VemultitrackRootMenuLayoutBinding(@NonNull BLConstraintLayout rootView,
      @NonNull BLConstraintLayout rootMenu, @NonNull BLView rootMenuSelectedView,
      @NonNull TextView rootMenuTab1, @NonNull TextView rootMenuTab2,
      @NonNull TextView rootMenuTab3, @NonNull TextView rootMenuTab4) {
    this.rootView = rootView;
    this.rootMenu = rootMenu;
    this.rootMenuSelectedView = rootMenuSelectedView;
    this.rootMenuTab1 = rootMenuTab1;
    this.rootMenuTab2 = rootMenuTab2;
    this.rootMenuTab3 = rootMenuTab3;
    this.rootMenuTab4 = rootMenuTab4;
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackRootMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackRootMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout's own root and the parent
    // only supplies layout params. Attaching is done below, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.vemultitrack_root_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackRootMenuLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing
    // view. For example, if root_menu_tab3 is absent, tab1 and tab2 resolve, id holds
    // R.id.root_menu_tab3, and tab4 is never checked.
    missingId: {
      // This throws ClassCastException before any lookup if the root is not a BLConstraintLayout.
      BLConstraintLayout rootMenu = (BLConstraintLayout) rootView;

      id = R.id.root_menu_selected_view;
      BLView rootMenuSelectedView = ViewBindings.findChildViewById(rootView, id);
      if (rootMenuSelectedView == null) {
        break missingId;
      }

      id = R.id.root_menu_tab1;
      TextView rootMenuTab1 = ViewBindings.findChildViewById(rootView, id);
      if (rootMenuTab1 == null) {
        break missingId;
      }

      id = R.id.root_menu_tab2;
      TextView rootMenuTab2 = ViewBindings.findChildViewById(rootView, id);
      if (rootMenuTab2 == null) {
        break missingId;
      }

      id = R.id.root_menu_tab3;
      TextView rootMenuTab3 = ViewBindings.findChildViewById(rootView, id);
      if (rootMenuTab3 == null) {
        break missingId;
      }

      id = R.id.root_menu_tab4;
      TextView rootMenuTab4 = ViewBindings.findChildViewById(rootView, id);
      if (rootMenuTab4 == null) {
        break missingId;
      }

      return new VemultitrackRootMenuLayoutBinding((BLConstraintLayout) rootView, rootMenu,
          rootMenuSelectedView, rootMenuTab1, rootMenuTab2, rootMenuTab3, rootMenuTab4);
    }
    // Reached only by a break; the message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
