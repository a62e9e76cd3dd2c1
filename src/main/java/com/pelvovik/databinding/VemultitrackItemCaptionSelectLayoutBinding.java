/*
 * Binds the vemultitrack_item_caption_select_layout resource, exposing a LinearLayout root with an
 * EditText, an ImageView and two TextViews. The inflate overloads feed the inflated root to bind,
 * which resolves etText, ivDelete, tvText and tvTime in that order. It constructs the binding only
 * when all four exist; the first absent one stops the remaining lookups and is reported by
 * resource name.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

public final class VemultitrackItemCaptionSelectLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etText;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTime;

  /**
   * Private constructor; bind is its only caller and has already checked all four views.
   */
  private VemultitrackItemCaptionSelectLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etText, @NonNull ImageView ivDelete, @NonNull TextView tvText,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.etText = etText;
    this.ivDelete = ivDelete;
    this.tvText = tvText;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackItemCaptionSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackItemCaptionSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout parameters, and attaching is left to
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.vemultitrack_item_caption_select_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackItemCaptionSelectLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // A null here skips the remaining three lookups, so when etText is absent nothing about the
      // other ids is reported.
      id = R.id.etText;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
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

      return new VemultitrackItemCaptionSelectLayoutBinding((LinearLayout) rootView, etText,
          ivDelete, tvText, tvTime);
    }
    // getResourceName resolves the failing id to its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
