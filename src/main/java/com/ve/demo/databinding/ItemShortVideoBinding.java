/*
 * Binds the item_short_video resource: a FrameLayout root with a creation-time TextView, a
 * QMUIRadiusImageView2 and a BLView. inflate creates the view detached, optionally adds it to the
 * parent, then calls bind. bind finds the three children by id in field order, and either returns
 * a binding holding them or throws naming the first missing id.
 */
package com.ve.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.noober.background.view.BLView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.ve.demo.R;

public final class ItemShortVideoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView createTimeTv;

  @NonNull
  public final QMUIRadiusImageView2 imageIv;

  @NonNull
  public final BLView masterView;

  /**
   * Assigns the views directly. The NonNull annotations are a contract that the constructor does
   * not enforce.
   */
  public ItemShortVideoBinding(@NonNull FrameLayout rootView, @NonNull TextView createTimeTv,
      @NonNull QMUIRadiusImageView2 imageIv, @NonNull BLView masterView) {
    this.rootView = rootView;
    this.createTimeTv = createTimeTv;
    this.imageIv = imageIv;
    this.masterView = masterView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the item root itself, so bind can cast it to FrameLayout.
    View root = inflater.inflate(R.layout.item_short_video, parent, false);
    // Attaching by hand needs a non-null parent; a null parent here fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortVideoBinding bind(@NonNull View rootView) {
    // Tracks which id is being looked up, so the failure path reports the right one.
    int id;
    missingId: {
      // Lookup order is create_time_tv, image_iv, master_view; the first one missing is the only
      // one reported.
      id = R.id.create_time_tv;
      TextView createTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (createTimeTv == null) {
        break missingId;
      }

      id = R.id.image_iv;
      QMUIRadiusImageView2 imageIv = ViewBindings.findChildViewById(rootView, id);
      if (imageIv == null) {
        break missingId;
      }

      id = R.id.master_view;
      BLView masterView = ViewBindings.findChildViewById(rootView, id);
      if (masterView == null) {
        break missingId;
      }

      // If the root is not a FrameLayout, the cast throws ClassCastException instead of the
      // missing-view error.
      return new ItemShortVideoBinding((FrameLayout) rootView, createTimeTv, imageIv, masterView);
    }
    // getResourceName yields the id's package:type/name text, which is appended to the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
