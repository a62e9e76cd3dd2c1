/*
 * Gives typed access to the activity_splice_layout tree: a LinearLayout root holding a DragLayout,
 * a video view inside a preview frame, a seek bar with time labels, several text and image buttons
 * and two FrameLayout containers. Either inflate overload builds the tree detached, optionally
 * adds it to a parent, and hands the root to bind. bind resolves eighteen child ids one after
 * another and stops at the first missing one, throwing a NullPointerException that names it. Only
 * when all eighteen are found does it cast the root and call the private constructor, after which
 * the public fields are fixed and non-null.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.demo.splice.widget.DragLayout;
import com.pelvovik.ui.ExtSeekBar2;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;

public final class ActivitySpliceLayoutBinding implements ViewBinding{

  /**
   * Root handed in by bind; getRoot returns it, and it is the same view bind searched.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Private: bind is its only caller, so each argument has already passed its null check.
   */
  private ActivitySpliceLayoutBinding(
    @NonNull LinearLayout rootView,
    @NonNull LinearLayout bottomLayout,
    @NonNull TextView btnBlend,
    @NonNull TextView btnBorder,
    @NonNull ImageView btnClose,
    @NonNull TextView btnExport,
    @NonNull ImageView btnPlayerState,
    @NonNull TextView btnSpliceLayout,
    @NonNull TextView btnSpliceProportion,
    @NonNull FrameLayout flBorderFragmentContainer,
    @NonNull FrameLayout flFragmentContainer,
    @NonNull RelativeLayout mainLayout,
    @NonNull PreviewFrameLayout previewFrame,
    @NonNull ExtSeekBar2 sbTime,
    @NonNull DragLayout spliceParent,
    @NonNull VirtualVideoView splicePlayer,
    @NonNull TextView tvCurTime,
    @NonNull TextView tvTitle,
    @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnBlend = btnBlend;
    this.btnBorder = btnBorder;
    this.btnClose = btnClose;
    this.btnExport = btnExport;
    this.btnPlayerState = btnPlayerState;
    this.btnSpliceLayout = btnSpliceLayout;
    this.btnSpliceProportion = btnSpliceProportion;
    this.flBorderFragmentContainer = flBorderFragmentContainer;
    this.flFragmentContainer = flFragmentContainer;
    this.mainLayout = mainLayout;
    this.previewFrame = previewFrame;
    this.sbTime = sbTime;
    this.spliceParent = spliceParent;
    this.splicePlayer = splicePlayer;
    this.tvCurTime = tvCurTime;
    this.tvTitle = tvTitle;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpliceLayoutBinding bind(@NonNull View view) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Ids are checked in declaration order and the first null ends the search, so with
    // previewFrame and tvTitle both absent the error names previewFrame and tvTitle is never
    // looked up.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(view, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_blend;
      TextView btnBlend = ViewBindings.findChildViewById(view, id);
      if (btnBlend == null) {
        break missingId;
      }

      id = R.id.btn_border;
      TextView btnBorder = ViewBindings.findChildViewById(view, id);
      if (btnBorder == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(view, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnExport;
      TextView btnExport = ViewBindings.findChildViewById(view, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btnPlayerState;
      ImageView btnPlayerState = ViewBindings.findChildViewById(view, id);
      if (btnPlayerState == null) {
        break missingId;
      }

      id = R.id.btn_splice_layout;
      TextView btnSpliceLayout = ViewBindings.findChildViewById(view, id);
      if (btnSpliceLayout == null) {
        break missingId;
      }

      id = R.id.btn_splice_proportion;
      TextView btnSpliceProportion = ViewBindings.findChildViewById(view, id);
      if (btnSpliceProportion == null) {
        break missingId;
      }

      id = R.id.fl_border_fragment_container;
      FrameLayout flBorderFragmentContainer = ViewBindings.findChildViewById(view, id);
      if (flBorderFragmentContainer == null) {
        break missingId;
      }

      id = R.id.fl_fragment_container;
      FrameLayout flFragmentContainer = ViewBindings.findChildViewById(view, id);
      if (flFragmentContainer == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(view, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.previewFrame;
      PreviewFrameLayout previewFrame = ViewBindings.findChildViewById(view, id);
      if (previewFrame == null) {
        break missingId;
      }

      // sb_time is also the seek bar id in the recorder preview layout; R.id holds one value per
      // name, so both layouts share it, and this lookup stays scoped to the view passed in.
      id = R.id.sb_time;
      ExtSeekBar2 sbTime = ViewBindings.findChildViewById(view, id);
      if (sbTime == null) {
        break missingId;
      }

      // The generic result of findChildViewById is assigned without a check, so a view of another
      // type under this id throws ClassCastException here instead of the missing-view error.
      id = R.id.spliceParent;
      DragLayout spliceParent = ViewBindings.findChildViewById(view, id);
      if (spliceParent == null) {
        break missingId;
      }

      id = R.id.splicePlayer;
      VirtualVideoView splicePlayer = ViewBindings.findChildViewById(view, id);
      if (splicePlayer == null) {
        break missingId;
      }

      id = R.id.tvCurTime;
      TextView tvCurTime = ViewBindings.findChildViewById(view, id);
      if (tvCurTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(view, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(view, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // The root is cast only now, after all eighteen lookups; a root that is not a LinearLayout
      // throws ClassCastException.
      return new ActivitySpliceLayoutBinding((LinearLayout) view, bottomLayout, btnBlend,
          btnBorder, btnClose, btnExport, btnPlayerState, btnSpliceLayout, btnSpliceProportion,
          flBorderFragmentContainer, flFragmentContainer, mainLayout, previewFrame, sbTime,
          spliceParent, splicePlayer, tvCurTime, tvTitle, tvTotalTime);
    }
    // Reached only through break, with id still holding the failed lookup; getResourceName expands
    // it to package:type/entry, so a message ends in ":id/tvTotalTime" when only the last lookup
    // fails.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivitySpliceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: there is no parent to derive LayoutParams from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpliceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always detached, with parent used only for the root's LayoutParams; attaching through
    // inflate would return the parent instead of the root that bind needs.
    View root = inflater.inflate(R.layout.activity_splice_layout, parent, false);
    if (attachToParent) {
      // Dereferences parent, so a non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each public field is final, assigned once in the constructor, and non-null for any binding
   * bind returns.
   */
  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView btnBlend;

  @NonNull
  public final TextView btnBorder;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnExport;

  @NonNull
  public final ImageView btnPlayerState;

  @NonNull
  public final TextView btnSpliceLayout;

  @NonNull
  public final TextView btnSpliceProportion;

  @NonNull
  public final FrameLayout flBorderFragmentContainer;

  @NonNull
  public final FrameLayout flFragmentContainer;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final PreviewFrameLayout previewFrame;

  @NonNull
  public final ExtSeekBar2 sbTime;

  @NonNull
  public final DragLayout spliceParent;

  @NonNull
  public final VirtualVideoView splicePlayer;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalTime;
}
