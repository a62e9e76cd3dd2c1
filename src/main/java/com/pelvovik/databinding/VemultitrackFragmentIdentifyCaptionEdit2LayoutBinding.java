/*
 * Binds eight children of the second caption editing list under a FrameLayout root, including a
 * LinearLayout (mainContent) and a FrameLayout (styleLayout) found by id. bind walks the ids in
 * field order and stops at the first absent one, naming it in the exception. Only a complete
 * search reaches the private constructor, and inflate adds the tree-building step in front of
 * bind.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

/**
 * Binding for vemultitrack_fragment_identify_caption_edit2_layout (the second caption editing list: select all, delete, style, and a style panel).
 */
public final class VemultitrackFragmentIdentifyCaptionEdit2LayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivNext;

  /**
   * The lookup result is cast to TextView on assignment, so a view of another class under this id
   * throws ClassCastException in bind rather than being reported as missing.
   */
  @NonNull
  public final TextView ivSelectAll;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final RecyclerView rvData;

  /**
   * Only the container is bound; views placed in it later are not reached through this binding.
   */
  @NonNull
  public final FrameLayout styleLayout;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvStyle;

  /**
   * Called only by bind, once all eight lookups have produced views.
   */
  private VemultitrackFragmentIdentifyCaptionEdit2LayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivNext, @NonNull TextView ivSelectAll, @NonNull LinearLayout mainContent, @NonNull RecyclerView rvData, @NonNull FrameLayout styleLayout, @NonNull TextView tvDelete, @NonNull TextView tvLeft, @NonNull TextView tvStyle) {
    this.rootView = rootView;
    this.ivNext = ivNext;
    this.ivSelectAll = ivSelectAll;
    this.mainContent = mainContent;
    this.rvData = rvData;
    this.styleLayout = styleLayout;
    this.tvDelete = tvDelete;
    this.tvLeft = tvLeft;
    this.tvStyle = tvStyle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentIdentifyCaptionEdit2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentIdentifyCaptionEdit2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout parameters to the root without attaching it. Because the
    // inflater then returns the root itself, bind sees the FrameLayout, not the parent.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_identify_caption_edit2_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentIdentifyCaptionEdit2LayoutBinding bind(@NonNull View rootView) {
    // Read after the labelled block only on the failure path, where it still holds the id just
    // tried.
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivSelectAll;
      TextView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.mainContent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.rvData;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.styleLayout;
      FrameLayout styleLayout = ViewBindings.findChildViewById(rootView, id);
      if (styleLayout == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tvStyle;
      TextView tvStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle == null) {
        break missingId;
      }

      // Because the cast comes last, the root's class is checked only after all children are
      // found.
      return new VemultitrackFragmentIdentifyCaptionEdit2LayoutBinding((FrameLayout) rootView, ivNext, ivSelectAll, mainContent, rvData, styleLayout, tvDelete, tvLeft, tvStyle);
    }
    // For instance, if tvDelete and tvStyle are both absent, the search stops at tvDelete, so the
    // message ends in id/tvDelete and tvStyle is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
