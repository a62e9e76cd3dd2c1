/*
 * Binds the vemultitrack_important_select_item_select_text resource, exposing a ConstraintLayout
 * root plus an ExtListItemStyle border and a ClearTextView text child. Both inflate overloads end
 * in bind, which resolves the two ids in order. It either returns a fully populated binding or
 * throws, naming the first absent id.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.identify.widget.ClearTextView;
import com.pelvovik.ui.ExtListItemStyle;

public final class VemultitrackImportantSelectItemSelectTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtListItemStyle itemBorder;

  @NonNull
  public final ClearTextView tvText;

  /**
   * Reachable only through bind, after both children have been found.
   */
  private VemultitrackImportantSelectItemSelectTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtListItemStyle itemBorder, @NonNull ClearTextView tvText) {
    this.rootView = rootView;
    this.itemBorder = itemBorder;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackImportantSelectItemSelectTextBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackImportantSelectItemSelectTextBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only shapes the root's layout parameters; addView
    // below does the attach, which requires a non-null parent.
    View root = inflater.inflate(R.layout.vemultitrack_important_select_item_select_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackImportantSelectItemSelectTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.item_border;
      ExtListItemStyle itemBorder = ViewBindings.findChildViewById(rootView, id);
      if (itemBorder == null) {
        break missingId;
      }

      // Checked after item_border, so if both are absent the error names item_border.
      id = R.id.tvText;
      ClearTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new VemultitrackImportantSelectItemSelectTextBinding((ConstraintLayout) rootView,
          itemBorder, tvText);
    }
    // id still holds the id that triggered the break, and getResourceName gives its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
