/*
 * Gives typed access to the views of the vemultitrack_fragment_splice_frame layout: two image
 * views and three ExtSeekBar2 sliders under a LinearLayout root. inflate creates the tree and
 * hands its root to bind. bind checks five ids in order and either builds the immutable holder or
 * throws naming the first missing one.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.ExtSeekBar2;

public final class VemultitrackFragmentSpliceFrameBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to LinearLayout, so binding a tree with
   * another root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnLeft;

  @NonNull
  public final ImageView btnSure;

  @NonNull
  public final ExtSeekBar2 sliderInner;

  @NonNull
  public final ExtSeekBar2 sliderOuter;

  @NonNull
  public final ExtSeekBar2 sliderRadius;

  private VemultitrackFragmentSpliceFrameBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnLeft, @NonNull ImageView btnSure, @NonNull ExtSeekBar2 sliderInner,
      @NonNull ExtSeekBar2 sliderOuter, @NonNull ExtSeekBar2 sliderRadius) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnSure = btnSure;
    this.sliderInner = sliderInner;
    this.sliderOuter = sliderOuter;
    this.sliderRadius = sliderRadius;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentSpliceFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means no LayoutParams are generated from the layout's root tag, so
    // the layout_ attributes on that tag are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentSpliceFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vemultitrack_fragment_splice_frame, parent, false);
    // The parent is required here: with attachToParent true and a null parent, addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentSpliceFrameBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.btnLeft;
      // Lookup order decides which id an error reports. If both btnLeft and sliderInner are
      // absent, only btnLeft is named.
      ImageView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnSure;
      ImageView btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.sliderInner;
      ExtSeekBar2 sliderInner = ViewBindings.findChildViewById(rootView, id);
      if (sliderInner == null) {
        break missingId;
      }

      id = R.id.sliderOuter;
      ExtSeekBar2 sliderOuter = ViewBindings.findChildViewById(rootView, id);
      if (sliderOuter == null) {
        break missingId;
      }

      id = R.id.sliderRadius;
      ExtSeekBar2 sliderRadius = ViewBindings.findChildViewById(rootView, id);
      if (sliderRadius == null) {
        break missingId;
      }

      return new VemultitrackFragmentSpliceFrameBinding((LinearLayout) rootView, btnLeft, btnSure,
          sliderInner, sliderOuter, sliderRadius);
    }
    // This line is reached only through a break, so id still names the failed lookup, and the
    // caller gets an unchecked NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
