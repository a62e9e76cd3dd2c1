/*
 * Binds the vemultitrack_item_caption_jump_layout resource, exposing its RelativeLayout root and
 * three image children: a ShapeableImageView, a plain ImageView and an ExtShapeableImageView. Both
 * inflate overloads pass the inflated root to bind, which looks up ivCover, iv_delete and sdv_src
 * in order. It either constructs the binding with all three or throws, naming the first one
 * absent.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelvovik.R;
import com.pelvovik.ui.ExtShapeableImageView;

public final class VemultitrackItemCaptionJumpLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ExtShapeableImageView sdvSrc;

  /**
   * Private; the only caller is bind, after each of the three children has been found non-null.
   */
  private VemultitrackItemCaptionJumpLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeableImageView ivCover, @NonNull ImageView ivDelete,
      @NonNull ExtShapeableImageView sdvSrc) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivDelete = ivDelete;
    this.sdvSrc = sdvSrc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackItemCaptionJumpLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackItemCaptionJumpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the explicit addView below handles
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.vemultitrack_item_caption_jump_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackItemCaptionJumpLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Ids here mix camelCase and snake_case, and each must match the layout exactly, since a
      // mismatch surfaces only at runtime as the missing-view exception.
      id = R.id.ivCover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.sdv_src;
      ExtShapeableImageView sdvSrc = ViewBindings.findChildViewById(rootView, id);
      if (sdvSrc == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new VemultitrackItemCaptionJumpLayoutBinding((RelativeLayout) rootView, ivCover,
          ivDelete, sdvSrc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
