/*
 * Gives typed access to the check box and switch of the vemultitrack_caption_effect_menu_layout
 * layout, which another binding in this package binds as an included row. inflate builds the
 * layout and passes it to bind; bind finds both children by id and throws naming the first one
 * missing.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

/**
 * Binding for vemultitrack_caption_effect_menu_layout (an included option row of the caption effect panels: the drag switch and "apply to all").
 */
public final class VemultitrackCaptionEffectMenuLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting the given root to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbApplyAll;

  @NonNull
  public final Switch swDrag;

  private VemultitrackCaptionEffectMenuLayoutBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbApplyAll, @NonNull Switch swDrag) {
    this.rootView = rootView;
    this.cbApplyAll = cbApplyAll;
    this.swDrag = swDrag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackCaptionEffectMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackCaptionEffectMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attaching is left to the explicit
    // addView, which runs before bind.
    View root = inflater.inflate(R.layout.vemultitrack_caption_effect_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackCaptionEffectMenuLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      id = R.id.cbApplyAll;
      // Lookups run in declaration order, so if both children are missing the message names
      // cbApplyAll.
      CheckBox cbApplyAll = ViewBindings.findChildViewById(rootView, id);
      if (cbApplyAll == null) {
        break missingId;
      }

      id = R.id.swDrag;
      Switch swDrag = ViewBindings.findChildViewById(rootView, id);
      if (swDrag == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException at this cast.
      return new VemultitrackCaptionEffectMenuLayoutBinding((LinearLayout) rootView, cbApplyAll, swDrag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
