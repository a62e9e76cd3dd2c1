/*
 * Wraps the key-word selection screen's layout. inflate builds the view tree and passes its root
 * to bind, which finds each required child by id, checked in the order the fields are declared.
 * The binding then keeps the root and those children as fields, so each view is looked up only
 * once. The layout's root must be a FrameLayout, because bind casts it to one.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

/**
 * Binding for vemultitrack_fragment_identify_important_select (the key-word selection list and its style child panel).
 */
public final class VemultitrackFragmentIdentifyImportantSelectBinding implements ViewBinding {
  /**
   * Root of the inflated layout; callers reach it only through getRoot, as the ViewBinding
   * contract requires.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below holds a child that bind found and checked for null, so none of them
   * can be null on a built binding.
   */
  @NonNull
  public final FrameLayout childFragment;

  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final TextView tvAutoImportant;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvStyle;

  /**
   * Private, so every instance comes from bind after all nine views have been found.
   */
  private VemultitrackFragmentIdentifyImportantSelectBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout childFragment, @NonNull RecyclerView rvData, @NonNull TextView tvAutoImportant, @NonNull TextView tvClear, @NonNull TextView tvCount, @NonNull TextView tvLeft, @NonNull TextView tvRight, @NonNull TextView tvStyle) {
    this.rootView = rootView;
    this.childFragment = childFragment;
    this.rvData = rvData;
    this.tvAutoImportant = tvAutoImportant;
    this.tvClear = tvClear;
    this.tvCount = tvCount;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
    this.tvStyle = tvStyle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentIdentifyImportantSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view gets no layout parameters from a parent until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentIdentifyImportantSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the inflater returns the layout's own root and not
    // parent, and that root is what bind expects. When parent is given, the root still takes its
    // layout parameters from it.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_identify_important_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentIdentifyImportantSelectBinding bind(@NonNull View rootView) {
    // Always holds the id of the last lookup tried, so after a break it names the view that was
    // missing.
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      id = R.id.childFragment;
      FrameLayout childFragment = ViewBindings.findChildViewById(rootView, id);
      if (childFragment == null) {
        break missingId;
      }

      id = R.id.rvData;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.tvAutoImportant;
      TextView tvAutoImportant = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoImportant == null) {
        break missingId;
      }

      id = R.id.tvClear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tvStyle;
      TextView tvStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the cast assumes the layout's root is a
      // FrameLayout.
      return new VemultitrackFragmentIdentifyImportantSelectBinding((FrameLayout) rootView, childFragment, rvData, tvAutoImportant, tvClear, tvCount, tvLeft, tvRight, tvStyle);
    }
    // Example: if tvCount is absent, id is still R.id.tvCount here, and the message ends with its
    // full resource name in the package:id/tvCount form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
