/*
 * Gives typed access to three children of the collage list screen, an ImageView, a RecyclerView
 * and a TextView, under a LinearLayout root. bind looks the views up once, either directly or
 * after inflate, and the binding keeps them from then on.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

/**
 * Binding for vemultitrack_fragment_collage_layout (the picture-in-picture list with its album and close buttons).
 */
public final class VemultitrackFragmentCollageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNext;

  /**
   * Only the view is held; bind sets neither an adapter nor a layout manager, so the caller must.
   */
  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final TextView tvAlbum;

  private VemultitrackFragmentCollageLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivNext, @NonNull RecyclerView rvData, @NonNull TextView tvAlbum) {
    this.rootView = rootView;
    this.ivNext = ivNext;
    this.rvData = rvData;
    this.tvAlbum = tvAlbum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentCollageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentCollageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then adding by hand means the returned binding wraps the
    // inflated root even when a parent is given; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_collage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentCollageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      // ivNext, rvData and tvAlbum are tried in that order; a missing rvData stops the search
      // before tvAlbum is looked at.
      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.rvData;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.tvAlbum;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      return new VemultitrackFragmentCollageLayoutBinding((LinearLayout) rootView, ivNext, rvData, tvAlbum);
    }
    // getResourceName turns the stored int back into a readable name; for example, a missing
    // tvAlbum yields a message ending in id/tvAlbum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
