/*
 * Collects nine children of the caption recognition panel under a LinearLayout root, among them
 * two radio buttons, three switches and a ViewStub. inflate creates the tree and defers to bind.
 * bind searches for each child in a fixed order and throws on the first that is absent; otherwise
 * it builds the binding through the private constructor. The stub is returned as found, and
 * inflating it is left to the caller.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

/**
 * Binding for vemultitrack_fragment_identify_caption (the caption recognition panel: sound source, options and the language stub).
 */
public final class VemultitrackFragmentIdentifyCaptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup result is cast to TextView on assignment, so a view of another class under this id
   * throws ClassCastException in bind instead of a missing-id error.
   */
  @NonNull
  public final TextView btnSure;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final RadioButton rbOnlyRecording;

  @NonNull
  public final RadioButton rbOnlyVideo;

  @NonNull
  public final Switch swClear;

  @NonNull
  public final Switch swImportant;

  @NonNull
  public final Switch swWordClear;

  @NonNull
  public final TextView tvMore;

  /**
   * Holds the stub itself. After ViewStub.inflate the stub is removed from the tree, so this field
   * then points at a detached view and the inflated content must come from the value inflate
   * returns.
   */
  @NonNull
  public final ViewStub vStubMoreLayout;

  private VemultitrackFragmentIdentifyCaptionBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSure, @NonNull ImageView ivNext, @NonNull RadioButton rbOnlyRecording, @NonNull RadioButton rbOnlyVideo, @NonNull Switch swClear, @NonNull Switch swImportant, @NonNull Switch swWordClear, @NonNull TextView tvMore, @NonNull ViewStub vStubMoreLayout) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.ivNext = ivNext;
    this.rbOnlyRecording = rbOnlyRecording;
    this.rbOnlyVideo = rbOnlyVideo;
    this.swClear = swClear;
    this.swImportant = swImportant;
    this.swWordClear = swWordClear;
    this.tvMore = tvMore;
    this.vStubMoreLayout = vStubMoreLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentIdentifyCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentIdentifyCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the inflater returning the layout's own root rather than the parent,
    // which bind needs.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_identify_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentIdentifyCaptionBinding bind(@NonNull View rootView) {
    // Keeps the last id tried; it is read after the block only when a lookup failed.
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      id = R.id.btnSure;
      TextView btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.rbOnlyRecording;
      RadioButton rbOnlyRecording = ViewBindings.findChildViewById(rootView, id);
      if (rbOnlyRecording == null) {
        break missingId;
      }

      id = R.id.rbOnlyVideo;
      RadioButton rbOnlyVideo = ViewBindings.findChildViewById(rootView, id);
      if (rbOnlyVideo == null) {
        break missingId;
      }

      id = R.id.swClear;
      Switch swClear = ViewBindings.findChildViewById(rootView, id);
      if (swClear == null) {
        break missingId;
      }

      id = R.id.swImportant;
      Switch swImportant = ViewBindings.findChildViewById(rootView, id);
      if (swImportant == null) {
        break missingId;
      }

      id = R.id.swWordClear;
      Switch swWordClear = ViewBindings.findChildViewById(rootView, id);
      if (swWordClear == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      // If the stub was already inflated, it is no longer in the tree, so this lookup cannot
      // return it.
      id = R.id.vStubMoreLayout;
      ViewStub vStubMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (vStubMoreLayout == null) {
        break missingId;
      }

      return new VemultitrackFragmentIdentifyCaptionBinding((LinearLayout) rootView, btnSure, ivNext, rbOnlyRecording, rbOnlyVideo, swClear, swImportant, swWordClear, tvMore, vStubMoreLayout);
    }
    // For example, with btnSure and ivNext found but rbOnlyRecording absent, id still holds
    // R.id.rbOnlyRecording and the message ends in id/rbOnlyRecording.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
