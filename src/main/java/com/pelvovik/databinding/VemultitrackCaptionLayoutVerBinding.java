/*
 * Binds layout vemultitrack_caption_layout_ver to typed fields: an ExtSeekBar3 and four ImageViews
 * under a ConstraintLayout root. inflate builds the hierarchy and hands its root to bind, and bind
 * can also be called directly on an existing view. Five ids are checked in a fixed order, and a
 * binding exists only if every one resolves.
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

public final class VemultitrackCaptionLayoutVerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtSeekBar3 barLineSpacing;

  @NonNull
  public final ImageView ivAlignDown;

  @NonNull
  public final ImageView ivAlignMiddle;

  @NonNull
  public final ImageView ivAlignUp;

  @NonNull
  public final ImageView ivNext;

  /**
   * Private, so instances come only from bind after every lookup has returned a view. It stores
   * the references without further checks.
   */
  private VemultitrackCaptionLayoutVerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtSeekBar3 barLineSpacing, @NonNull ImageView ivAlignDown,
      @NonNull ImageView ivAlignMiddle, @NonNull ImageView ivAlignUp, @NonNull ImageView ivNext) {
    this.rootView = rootView;
    this.barLineSpacing = barLineSpacing;
    this.ivAlignDown = ivAlignDown;
    this.ivAlignMiddle = ivAlignMiddle;
    this.ivAlignUp = ivAlignUp;
    this.ivNext = ivNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackCaptionLayoutVerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackCaptionLayoutVerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself. parent only lends layout params
    // here, and the optional addView below does the attaching, so bind still receives the root.
    View root = inflater.inflate(R.layout.vemultitrack_caption_layout_ver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackCaptionLayoutVerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Each check that finds null leaves id on the view it just searched and breaks out, skipping
    // the rest. For example, with iv_align_middle missing, bar_line_spacing and iv_align_down
    // succeed and the error names iv_align_middle.
    missingId: {
      id = R.id.bar_line_spacing;
      ExtSeekBar3 barLineSpacing = ViewBindings.findChildViewById(rootView, id);
      if (barLineSpacing == null) {
        break missingId;
      }

      id = R.id.iv_align_down;
      ImageView ivAlignDown = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignDown == null) {
        break missingId;
      }

      id = R.id.iv_align_middle;
      ImageView ivAlignMiddle = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignMiddle == null) {
        break missingId;
      }

      id = R.id.iv_align_up;
      ImageView ivAlignUp = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignUp == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      return new VemultitrackCaptionLayoutVerBinding((ConstraintLayout) rootView, barLineSpacing,
          ivAlignDown, ivAlignMiddle, ivAlignUp, ivNext);
    }
    // The thrown message carries the resource name of the absent view, not the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
