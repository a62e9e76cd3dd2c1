/*
 * Follows the same pattern for pro_edit_thumbnail_top, whose root is a RelativeLayout holding one
 * required LinearLayout, llMenu. inflate creates the tree and hands it to bind, which returns the
 * holder or throws, naming the missing id.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

public final class ProEditThumbnailTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llMenu;

  private ProEditThumbnailTopBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llMenu) {
    this.rootView = rootView;
    this.llMenu = llMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProEditThumbnailTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProEditThumbnailTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_edit_thumbnail_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProEditThumbnailTopBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    missingId: {
      id = R.id.ll_menu;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new ProEditThumbnailTopBinding((RelativeLayout) rootView, llMenu);
    }
    // getResourceName turns the int id into its full resource name, of the form
    // package:id/ll_menu, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
