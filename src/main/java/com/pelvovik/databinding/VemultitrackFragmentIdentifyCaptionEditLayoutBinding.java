/*
 * Binds eight children of the caption editing list under a FrameLayout root, among them a
 * RecyclerView, a ViewStub and a nested FrameLayout. bind searches for them one at a time in field
 * order and throws naming the first absent id; otherwise it builds the binding. inflate creates
 * the tree first and then calls bind. The stub is handed over as found.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
 * Binding for vemultitrack_fragment_identify_caption_edit_layout (the caption editing list with its flower, key-word and filler-word tools).
 */
public final class VemultitrackFragmentIdentifyCaptionEditLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnImportantSelect;

  /**
   * Bound as a plain FrameLayout; whatever the caller adds to it later is not tracked here.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final TextView invalid;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final TextView ivSelect;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final RecyclerView rvData;

  /**
   * Once ViewStub.inflate runs, the stub leaves the tree, so this reference goes stale and a
   * second inflate call on it throws; keep the view that inflate returns instead.
   */
  @NonNull
  public final ViewStub vStubEdit;

  /**
   * Only bind reaches this constructor, after every lookup succeeded.
   */
  private VemultitrackFragmentIdentifyCaptionEditLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView btnImportantSelect, @NonNull FrameLayout flContainer, @NonNull TextView invalid, @NonNull ImageView ivNext, @NonNull TextView ivSelect, @NonNull LinearLayout mainContent, @NonNull RecyclerView rvData, @NonNull ViewStub vStubEdit) {
    this.rootView = rootView;
    this.btnImportantSelect = btnImportantSelect;
    this.flContainer = flContainer;
    this.invalid = invalid;
    this.ivNext = ivNext;
    this.ivSelect = ivSelect;
    this.mainContent = mainContent;
    this.rvData = rvData;
    this.vStubEdit = vStubEdit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentIdentifyCaptionEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentIdentifyCaptionEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false with a parent still applies the parent's layout parameters to the root. Because
    // attaching happens later through addView, the inflater returns the root for bind.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_identify_caption_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentIdentifyCaptionEditLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      // Each id is stored just before its lookup so that a break leaves id on the view that
      // failed.
      id = R.id.btnImportantSelect;
      TextView btnImportantSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnImportantSelect == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.invalid;
      TextView invalid = ViewBindings.findChildViewById(rootView, id);
      if (invalid == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      TextView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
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

      // If the stub was already inflated, it is gone from the tree, so this lookup cannot return
      // it.
      id = R.id.vStubEdit;
      ViewStub vStubEdit = ViewBindings.findChildViewById(rootView, id);
      if (vStubEdit == null) {
        break missingId;
      }

      return new VemultitrackFragmentIdentifyCaptionEditLayoutBinding((FrameLayout) rootView, btnImportantSelect, flContainer, invalid, ivNext, ivSelect, mainContent, rvData, vStubEdit);
    }
    // Example: with every view up to ivSelect found but mainContent absent, id equals
    // R.id.mainContent and the message ends in id/mainContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
