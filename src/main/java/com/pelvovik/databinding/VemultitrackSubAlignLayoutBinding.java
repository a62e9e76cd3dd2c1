/*
 * Gives typed, non-null access to the views of the align layout under a LinearLayout root: six
 * ImageViews, two ExtSeekBar3 bars and two TextViews. Either inflate overload ends in bind, and
 * bind can also wrap an existing tree. bind checks all ten ids in a fixed order and constructs the
 * binding only after each one is found.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.ExtSeekBar3;

public final class VemultitrackSubAlignLayoutBinding implements ViewBinding {
  /**
   * This root is not looked up by id: it is the view passed to bind, cast to LinearLayout, and it
   * is what getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by R.id.bar_line_spacing. The word kerning views use bar_wordKerning and tv_wordKerning,
   * so the id spellings differ from the field names by more than case.
   */
  @NonNull
  public final ExtSeekBar3 barLineSpacing;

  @NonNull
  public final ExtSeekBar3 barWordKerning;

  @NonNull
  public final ImageView ivAlignCenter;

  @NonNull
  public final ImageView ivAlignDown;

  @NonNull
  public final ImageView ivAlignLeft;

  @NonNull
  public final ImageView ivAlignMiddle;

  @NonNull
  public final ImageView ivAlignRight;

  @NonNull
  public final ImageView ivAlignUp;

  @NonNull
  public final TextView tvLineSpacing;

  @NonNull
  public final TextView tvWordKerning;

  /**
   * The constructor is private, so every instance comes through bind with all ten views confirmed
   * non-null.
   */
  private VemultitrackSubAlignLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ExtSeekBar3 barLineSpacing, @NonNull ExtSeekBar3 barWordKerning,
      @NonNull ImageView ivAlignCenter, @NonNull ImageView ivAlignDown,
      @NonNull ImageView ivAlignLeft, @NonNull ImageView ivAlignMiddle,
      @NonNull ImageView ivAlignRight, @NonNull ImageView ivAlignUp,
      @NonNull TextView tvLineSpacing, @NonNull TextView tvWordKerning) {
    this.rootView = rootView;
    this.barLineSpacing = barLineSpacing;
    this.barWordKerning = barWordKerning;
    this.ivAlignCenter = ivAlignCenter;
    this.ivAlignDown = ivAlignDown;
    this.ivAlignLeft = ivAlignLeft;
    this.ivAlignMiddle = ivAlignMiddle;
    this.ivAlignRight = ivAlignRight;
    this.ivAlignUp = ivAlignUp;
    this.tvLineSpacing = tvLineSpacing;
    this.tvWordKerning = tvWordKerning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackSubAlignLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackSubAlignLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's root, and a non-null
    // parent only lends layout params.
    View root = inflater.inflate(R.layout.vemultitrack_sub_align_layout, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; a null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackSubAlignLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and a missing view breaks out with id set to its id. For
    // example, if iv_align_left is absent, the two bars, iv_align_center and iv_align_down are
    // found, id holds R.id.iv_align_left, and the last five ids are never searched.
    missingId: {
      id = R.id.bar_line_spacing;
      ExtSeekBar3 barLineSpacing = ViewBindings.findChildViewById(rootView, id);
      if (barLineSpacing == null) {
        break missingId;
      }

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

      id = R.id.iv_align_down;
      ImageView ivAlignDown = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignDown == null) {
        break missingId;
      }

      id = R.id.iv_align_left;
      ImageView ivAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignLeft == null) {
        break missingId;
      }

      id = R.id.iv_align_middle;
      ImageView ivAlignMiddle = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignMiddle == null) {
        break missingId;
      }

      id = R.id.iv_align_right;
      ImageView ivAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignRight == null) {
        break missingId;
      }

      id = R.id.iv_align_up;
      ImageView ivAlignUp = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignUp == null) {
        break missingId;
      }

      id = R.id.tv_line_spacing;
      TextView tvLineSpacing = ViewBindings.findChildViewById(rootView, id);
      if (tvLineSpacing == null) {
        break missingId;
      }

      id = R.id.tv_wordKerning;
      TextView tvWordKerning = ViewBindings.findChildViewById(rootView, id);
      if (tvWordKerning == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after every lookup succeeds, so a wrongly typed root
      // throws ClassCastException here.
      return new VemultitrackSubAlignLayoutBinding((LinearLayout) rootView, barLineSpacing,
          barWordKerning, ivAlignCenter, ivAlignDown, ivAlignLeft, ivAlignMiddle, ivAlignRight,
          ivAlignUp, tvLineSpacing, tvWordKerning);
    }
    // Reached only through a break; the full resource name of the unresolved id goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
