/*
 * Binds the vemultitrack_item_caption_select2_layout resource, giving a LinearLayout root, a
 * CheckBox and two TextViews. Either inflate overload ends in bind, which resolves ivChecked,
 * tvText and tvTime in that order. It returns a binding only when all three are present; otherwise
 * it throws, naming the first absent id.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

public final class VemultitrackItemCaptionSelect2LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as CheckBox, so the ivChecked element in the layout must be a CheckBox or a subclass;
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CheckBox ivChecked;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTime;

  private VemultitrackItemCaptionSelect2LayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox ivChecked, @NonNull TextView tvText, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivChecked = ivChecked;
    this.tvText = tvText;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackItemCaptionSelect2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no container-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackItemCaptionSelect2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vemultitrack_item_caption_select2_layout, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackItemCaptionSelect2LayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ivChecked;
      CheckBox ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new VemultitrackItemCaptionSelect2LayoutBinding((LinearLayout) rootView, ivChecked,
          tvText, tvTime);
    }
    // id holds the first lookup that came back null; its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
