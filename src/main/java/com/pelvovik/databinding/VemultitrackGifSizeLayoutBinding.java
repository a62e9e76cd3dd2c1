/*
 * Gives typed access to the views of the vemultitrack_gif_size_layout layout: two image views, two
 * ListSeekBarView controls and a text view under a LinearLayout root. inflate builds the tree and
 * passes its root to bind. bind checks five ids in order and returns the holder only when all of
 * them exist; otherwise it throws with the name of the first missing id.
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
import com.pelvovik.ui.edit.ListSeekBarView;

public final class VemultitrackGifSizeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnConfigCancel;

  @NonNull
  public final ImageView btnConfigSure;

  @NonNull
  public final ListSeekBarView lsbFps;

  @NonNull
  public final ListSeekBarView lsbSize;

  @NonNull
  public final TextView tvSize;

  /**
   * Reachable only from bind, after all five lookups have returned non-null views. Every instance
   * therefore has all its fields set.
   */
  private VemultitrackGifSizeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnConfigCancel, @NonNull ImageView btnConfigSure,
      @NonNull ListSeekBarView lsbFps, @NonNull ListSeekBarView lsbSize,
      @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.btnConfigCancel = btnConfigCancel;
    this.btnConfigSure = btnConfigSure;
    this.lsbFps = lsbFps;
    this.lsbSize = lsbSize;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackGifSizeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackGifSizeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root LayoutParams of the parent's type without
    // attaching it. The optional addView then attaches it, and it throws if attachToParent is true
    // while parent is null.
    View root = inflater.inflate(R.layout.vemultitrack_gif_size_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackGifSizeLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.btnConfigCancel;
      ImageView btnConfigCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnConfigCancel == null) {
        break missingId;
      }

      id = R.id.btnConfigSure;
      ImageView btnConfigSure = ViewBindings.findChildViewById(rootView, id);
      if (btnConfigSure == null) {
        break missingId;
      }

      // The resource id is lsb_fps while the field is lsbFps. The two are linked only by this
      // pairing, so the layout must keep an element with this exact id.
      id = R.id.lsb_fps;
      ListSeekBarView lsbFps = ViewBindings.findChildViewById(rootView, id);
      if (lsbFps == null) {
        break missingId;
      }

      id = R.id.lsb_size;
      ListSeekBarView lsbSize = ViewBindings.findChildViewById(rootView, id);
      if (lsbSize == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      return new VemultitrackGifSizeLayoutBinding((LinearLayout) rootView, btnConfigCancel,
          btnConfigSure, lsbFps, lsbSize, tvSize);
    }
    // getResourceName gives package:type/entry. A layout missing only tv_size therefore yields a
    // message ending in id/tv_size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
