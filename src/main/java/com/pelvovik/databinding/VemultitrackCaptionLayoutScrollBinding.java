/*
 * Binds layout vemultitrack_caption_layout_scroll to typed fields: three ExtSeekBar3 views and
 * four ImageViews beneath a ConstraintLayout root. Callers either inflate, which creates the
 * hierarchy and can add it to a parent, or call bind on a view they already have. Both routes end
 * in bind, which checks seven ids in turn and throws on the first absent one, so a returned
 * binding has every field set.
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

public final class VemultitrackCaptionLayoutScrollBinding implements ViewBinding {
  /**
   * Same object bind received, cast to ConstraintLayout when the binding is constructed, so
   * binding a view of another class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtSeekBar3 barLineNum;

  @NonNull
  public final ExtSeekBar3 barLinePadding;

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

  private VemultitrackCaptionLayoutScrollBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtSeekBar3 barLineNum, @NonNull ExtSeekBar3 barLinePadding,
      @NonNull ExtSeekBar3 barWordKerning, @NonNull ImageView ivAlignCenter,
      @NonNull ImageView ivAlignLeft, @NonNull ImageView ivAlignRight, @NonNull ImageView ivNext) {
    this.rootView = rootView;
    this.barLineNum = barLineNum;
    this.barLinePadding = barLinePadding;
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
  public static VemultitrackCaptionLayoutScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackCaptionLayoutScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the layout root, not parent. Attaching
    // afterwards through addView keeps that root in hand for bind.
    View root = inflater.inflate(R.layout.vemultitrack_caption_layout_scroll, parent, false);
    // Asking to attach requires a non-null parent, because parent is dereferenced directly here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackCaptionLayoutScrollBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Seven lookups run in declaration order, and the first null jumps past the return with id
    // left on that view. For example, a layout lacking both bar_line_padding and ivNext throws
    // naming bar_line_padding, the second id checked, and ivNext is never looked up.
    missingId: {
      id = R.id.bar_line_num;
      ExtSeekBar3 barLineNum = ViewBindings.findChildViewById(rootView, id);
      if (barLineNum == null) {
        break missingId;
      }

      id = R.id.bar_line_padding;
      ExtSeekBar3 barLinePadding = ViewBindings.findChildViewById(rootView, id);
      if (barLinePadding == null) {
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

      return new VemultitrackCaptionLayoutScrollBinding((ConstraintLayout) rootView, barLineNum,
          barLinePadding, barWordKerning, ivAlignCenter, ivAlignLeft, ivAlignRight, ivNext);
    }
    // Resolves the numeric id to its resource name so the exception names the layout entry that is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
