/*
 * Wraps the filler-word selection screen's layout. inflate creates the views, and bind finds the
 * six required children by id, in field order. The binding then keeps the root and those children
 * so they are looked up only once. bind casts the root to a LinearLayout, so the layout's root
 * must be one.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

/**
 * Binding for vemultitrack_fragment_invalid_tag_select (the filler-word selection list).
 */
public final class VemultitrackFragmentInvalidTagSelectBinding implements ViewBinding {
  /**
   * The inflated layout's root, handed out only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is a child that bind found before building the binding, so none is null.
   */
  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final TextView tvAutoInvalid;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private VemultitrackFragmentInvalidTagSelectBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvData, @NonNull TextView tvAutoInvalid, @NonNull TextView tvCount, @NonNull TextView tvDelete, @NonNull TextView tvLeft, @NonNull TextView tvRight) {
    this.rootView = rootView;
    this.rvData = rvData;
    this.tvAutoInvalid = tvAutoInvalid;
    this.tvCount = tvCount;
    this.tvDelete = tvDelete;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentInvalidTagSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentInvalidTagSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so the call returns the layout's root even when a parent is
    // given. That parent still supplies the root's layout parameters, and the root is added to it
    // by hand only when asked.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_invalid_tag_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentInvalidTagSelectBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; when the block is left early, it names the first view that
    // was absent.
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      id = R.id.rvData;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.tvAutoInvalid;
      TextView tvAutoInvalid = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoInvalid == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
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

      id = R.id.tvRight;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      // All six children were found; the root is cast to LinearLayout, the layout's root type.
      return new VemultitrackFragmentInvalidTagSelectBinding((LinearLayout) rootView, rvData, tvAutoInvalid, tvCount, tvDelete, tvLeft, tvRight);
    }
    // For example, if tvDelete is missing, the exception message carries the full resource name
    // for R.id.tvDelete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
