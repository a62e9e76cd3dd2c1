/*
 * Binds layout vemultitrack_cp_edit_layout to two ImageViews and three TextViews under a
 * RelativeLayout root. inflate creates the hierarchy, optionally adds it to a parent, and hands
 * its root to bind. bind resolves the five ids in a fixed order and returns a binding only when
 * all are found, throwing otherwise.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

public final class VemultitrackCpEditLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCloseInput;

  @NonNull
  public final ImageView ivStyle;

  @NonNull
  public final TextView tvDown;

  @NonNull
  public final TextView tvSplit;

  @NonNull
  public final TextView tvUp;

  private VemultitrackCpEditLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCloseInput, @NonNull ImageView ivStyle, @NonNull TextView tvDown,
      @NonNull TextView tvSplit, @NonNull TextView tvUp) {
    this.rootView = rootView;
    this.ivCloseInput = ivCloseInput;
    this.ivStyle = ivStyle;
    this.tvDown = tvDown;
    this.tvSplit = tvSplit;
    this.tvUp = tvUp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackCpEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackCpEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this call returns the layout's RelativeLayout root, which bind
    // needs, rather than parent. parent still lends layout params.
    View root = inflater.inflate(R.layout.vemultitrack_cp_edit_layout, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackCpEditLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out with id on that view. For example, with only tvSplit
    // absent, ivCloseInput, ivStyle and tvDown resolve, tvUp is never searched, and the message
    // names tvSplit.
    missingId: {
      id = R.id.ivCloseInput;
      ImageView ivCloseInput = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseInput == null) {
        break missingId;
      }

      id = R.id.ivStyle;
      ImageView ivStyle = ViewBindings.findChildViewById(rootView, id);
      if (ivStyle == null) {
        break missingId;
      }

      id = R.id.tvDown;
      TextView tvDown = ViewBindings.findChildViewById(rootView, id);
      if (tvDown == null) {
        break missingId;
      }

      id = R.id.tvSplit;
      TextView tvSplit = ViewBindings.findChildViewById(rootView, id);
      if (tvSplit == null) {
        break missingId;
      }

      id = R.id.tvUp;
      TextView tvUp = ViewBindings.findChildViewById(rootView, id);
      if (tvUp == null) {
        break missingId;
      }

      return new VemultitrackCpEditLayoutBinding((RelativeLayout) rootView, ivCloseInput, ivStyle,
          tvDown, tvSplit, tvUp);
    }
    // Looks up the resource name for the absent id so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
