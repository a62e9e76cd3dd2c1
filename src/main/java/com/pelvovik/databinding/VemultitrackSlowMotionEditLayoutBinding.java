/*
 * Gives typed, non-null access to the views of the slow-motion edit layout under a LinearLayout
 * root. These are a VirtualVideoView player, ImageView and TextView controls, a RadioGroup with
 * two RadioButtons, two LinearLayout groups, a SlowAdjustView, a VideoThumbNailAlterView, a
 * SlowMotionTrimRangeSeekbarPlus and several TextViews. Callers get an instance from either
 * inflate overload, both of which end in bind, or by binding an existing tree. bind checks all
 * nineteen child ids in a fixed order and builds the binding only when every one is found, so each
 * public field is non-null once an instance exists.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.demo.slowmotion.SlowAdjustView;
import com.pelvovik.ui.VideoThumbNailAlterView;
import com.pelvovik.ui.extrangseekbar.SlowMotionTrimRangeSeekbarPlus;
import com.alvaza.VirtualVideoView;

public final class VemultitrackSlowMotionEditLayoutBinding implements ViewBinding {
  /**
   * This root LinearLayout is returned by getRoot. Unlike the other fields it is not looked up by
   * id; it is the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnExport;

  @NonNull
  public final LinearLayout groupSpeed;

  @NonNull
  public final LinearLayout groupTrim;

  @NonNull
  public final ImageView ivPlayerState;

  @NonNull
  public final SlowMotionTrimRangeSeekbarPlus mExtRangeSeekBar;

  @NonNull
  public final VirtualVideoView player;

  @NonNull
  public final RelativeLayout progresslayout;

  @NonNull
  public final RadioButton rbSpeed;

  @NonNull
  public final RadioButton rbTrim;

  @NonNull
  public final RadioGroup rgMenu;

  @NonNull
  public final FrameLayout rlSeekbarplus;

  @NonNull
  public final SlowAdjustView slowAdjust;

  @NonNull
  public final VideoThumbNailAlterView splitVideoview;

  @NonNull
  public final LinearLayout timelineMedia;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvInterceptBehindTime;

  @NonNull
  public final TextView tvInterceptFrontTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor is private, so instances come only from bind. bind passes each argument after
   * confirming it is non-null, in the same order as the fields.
   */
  private VemultitrackSlowMotionEditLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnClose, @NonNull TextView btnExport, @NonNull LinearLayout groupSpeed,
      @NonNull LinearLayout groupTrim, @NonNull ImageView ivPlayerState,
      @NonNull SlowMotionTrimRangeSeekbarPlus mExtRangeSeekBar, @NonNull VirtualVideoView player,
      @NonNull RelativeLayout progresslayout, @NonNull RadioButton rbSpeed,
      @NonNull RadioButton rbTrim, @NonNull RadioGroup rgMenu, @NonNull FrameLayout rlSeekbarplus,
      @NonNull SlowAdjustView slowAdjust, @NonNull VideoThumbNailAlterView splitVideoview,
      @NonNull LinearLayout timelineMedia, @NonNull TextView tvDuration,
      @NonNull TextView tvInterceptBehindTime, @NonNull TextView tvInterceptFrontTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnExport = btnExport;
    this.groupSpeed = groupSpeed;
    this.groupTrim = groupTrim;
    this.ivPlayerState = ivPlayerState;
    this.mExtRangeSeekBar = mExtRangeSeekBar;
    this.player = player;
    this.progresslayout = progresslayout;
    this.rbSpeed = rbSpeed;
    this.rbTrim = rbTrim;
    this.rgMenu = rgMenu;
    this.rlSeekbarplus = rlSeekbarplus;
    this.slowAdjust = slowAdjust;
    this.splitVideoview = splitVideoview;
    this.timelineMedia = timelineMedia;
    this.tvDuration = tvDuration;
    this.tvInterceptBehindTime = tvInterceptBehindTime;
    this.tvInterceptFrontTime = tvInterceptFrontTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackSlowMotionEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackSlowMotionEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, which would otherwise return the parent
    // rather than the layout root. Here the parent only supplies layout params.
    View root = inflater.inflate(R.layout.vemultitrack_slow_motion_edit_layout, parent, false);
    // The view is attached by hand, so parent must be non-null whenever attachToParent is true,
    // since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackSlowMotionEditLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the id that failed. Views already found before that point are dropped.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnExport;
      TextView btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.groupSpeed;
      LinearLayout groupSpeed = ViewBindings.findChildViewById(rootView, id);
      if (groupSpeed == null) {
        break missingId;
      }

      id = R.id.groupTrim;
      LinearLayout groupTrim = ViewBindings.findChildViewById(rootView, id);
      if (groupTrim == null) {
        break missingId;
      }

      id = R.id.ivPlayerState;
      ImageView ivPlayerState = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerState == null) {
        break missingId;
      }

      id = R.id.m_extRangeSeekBar;
      // This view is looked up by R.id.m_extRangeSeekBar, so searching the layout for the field
      // name will not find it. split_videoview and timeline_media below differ from their field
      // names in the same way.
      SlowMotionTrimRangeSeekbarPlus mExtRangeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (mExtRangeSeekBar == null) {
        break missingId;
      }

      id = R.id.player;
      // If this lookup fails, the six views above were already found, id holds R.id.player, and
      // the remaining twelve ids are never searched.
      VirtualVideoView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.progresslayout;
      RelativeLayout progresslayout = ViewBindings.findChildViewById(rootView, id);
      if (progresslayout == null) {
        break missingId;
      }

      id = R.id.rbSpeed;
      RadioButton rbSpeed = ViewBindings.findChildViewById(rootView, id);
      if (rbSpeed == null) {
        break missingId;
      }

      id = R.id.rbTrim;
      RadioButton rbTrim = ViewBindings.findChildViewById(rootView, id);
      if (rbTrim == null) {
        break missingId;
      }

      id = R.id.rgMenu;
      RadioGroup rgMenu = ViewBindings.findChildViewById(rootView, id);
      if (rgMenu == null) {
        break missingId;
      }

      id = R.id.rlSeekbarplus;
      FrameLayout rlSeekbarplus = ViewBindings.findChildViewById(rootView, id);
      if (rlSeekbarplus == null) {
        break missingId;
      }

      id = R.id.slowAdjust;
      SlowAdjustView slowAdjust = ViewBindings.findChildViewById(rootView, id);
      if (slowAdjust == null) {
        break missingId;
      }

      id = R.id.split_videoview;
      VideoThumbNailAlterView splitVideoview = ViewBindings.findChildViewById(rootView, id);
      if (splitVideoview == null) {
        break missingId;
      }

      id = R.id.timeline_media;
      LinearLayout timelineMedia = ViewBindings.findChildViewById(rootView, id);
      if (timelineMedia == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvInterceptBehindTime;
      TextView tvInterceptBehindTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInterceptBehindTime == null) {
        break missingId;
      }

      id = R.id.tvInterceptFrontTime;
      TextView tvInterceptFrontTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInterceptFrontTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all nineteen lookups succeed, so a root of
      // another type throws ClassCastException here rather than at the start.
      return new VemultitrackSlowMotionEditLayoutBinding((LinearLayout) rootView, btnClose,
          btnExport, groupSpeed, groupTrim, ivPlayerState, mExtRangeSeekBar, player, progresslayout,
          rbSpeed, rbTrim, rgMenu, rlSeekbarplus, slowAdjust, splitVideoview, timelineMedia,
          tvDuration, tvInterceptBehindTime, tvInterceptFrontTime, tvTitle);
    }
    // Reached only through a break; getResourceName expands id into its full package, type and
    // entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException that names only the first id that failed,
    // even if later ones are missing too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
