/*
 * Binds the views of layout vemultitrack_caption_layout_hor to typed fields: one ExtSeekBar3 and
 * four ImageViews under a ConstraintLayout root. Both inflate overloads lead into bind. bind looks
 * the ids up in a fixed order and either builds the binding through the private constructor or
 * throws, naming the first id it could not find. All fields are final, so a binding never changes
 * once made.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.ExtSeekBar3;

public final class VemultitrackCaptionLayoutHorBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot. bind fills it by casting the view it was given to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtSeekBar3 barWordKerning;

  @NonNull
  public final ImageView ivAlignCenter;

  @NonNull
  public final ImageView ivAlignLeft;

  @NonNull
  public final ImageView ivAlignRight;

  @NonNull
  public final ImageView ivNext;

  private VemultitrackCaptionLayoutHorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtSeekBar3 barWordKerning, @NonNull ImageView ivAlignCenter,
      @NonNull ImageView ivAlignLeft, @NonNull ImageView ivAlignRight, @NonNull ImageView ivNext) {
    this.rootView = rootView;
    this.barWordKerning = barWordKerning;
    this.ivAlignCenter = ivAlignCenter;
    this.ivAlignLeft = ivAlignLeft;
    this.ivAlignRight = ivAlignRight;
    this.ivNext = ivNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackCaptionLayoutHorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackCaptionLayoutHorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, and that root
    // is the view bind must search. When parent is given, it still supplies the root's layout
    // params, and any attaching is done by hand below.
    View root = inflater.inflate(R.layout.vemultitrack_caption_layout_hor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackCaptionLayoutHorBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just
    // searched, and later ids are skipped. For example, if bar_wordKerning is found but
    // iv_align_center is not, the message names iv_align_center even when iv_align_left is also
    // absent.
    missingId: {
      id = R.id.bar_wordKerning;
      ExtSeekBar3 barWordKerning = ViewBindings.findChildViewById(rootView, id);
      if (barWordKerning == null) {
        break missingId;
      }

      id = R.id.iv_align_center;
      ImageView ivAlignCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignCenter == null) {
        break missingId;
      }

      id = R.id.iv_align_left;
      ImageView ivAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignLeft == null) {
        break missingId;
      }

      id = R.id.iv_align_right;
      ImageView ivAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignRight == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      return new VemultitrackCaptionLayoutHorBinding((ConstraintLayout) rootView, barWordKerning,
          ivAlignCenter, ivAlignLeft, ivAlignRight, ivNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
