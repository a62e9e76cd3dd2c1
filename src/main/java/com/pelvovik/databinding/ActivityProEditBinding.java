/*
 * Binds the views of the activity_pro_edit layout into one object whose public final fields give
 * typed access to each required view. Callers either inflate the layout through one of the two
 * inflate overloads, which both end in bind, or pass an already inflated root straight to bind.
 * bind looks up each view by resource id under the root and stops at the first one it cannot find,
 * throwing with that id's resource name, so a binding object exists only when every looked-up view
 * was present. The root must be a RelativeLayout, and it is stored both as the private root and as
 * llRoot.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.ColorpickerView;
import com.pelvovik.ui.DoodleView;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.TextColorpickerView;
import com.pelvovik.ui.avi.AVLoadingIndicatorView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.edit.RulerView;
import com.pelvovik.ui.magnifier.FloatSegmentView;
import com.pelvovik.utils.face.FaceView;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.ui.RotateRelativeLayout;

/**
 * The unused suppression covers the many public fields that callers may never read; the binding
 * holds references only and adds no behaviour to the views.
 */
@SuppressWarnings({"RedundantSuppression","unused"})
public final class ActivityProEditBinding implements ViewBinding {
  // The inflated layout root, exposed through getRoot; it is the same object as llRoot, so both
  // names reach one view.
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnFull;

  @NonNull
  public final ImageView btnFullPlay;

  @NonNull
  public final ImageView btnFullScreen;

  @NonNull
  public final ImageView btnKeyframe;

  @NonNull
  public final ImageView btnLock;

  @NonNull
  public final ImageView btnLockPip;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView btnReduction;

  @NonNull
  public final ImageView btnReset;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final ImageView btnVisible;

  @NonNull
  public final ColorpickerView colorPicker;

  @NonNull
  public final ImageView cvToast;

  @NonNull
  public final DragBorderLineView dblView;

  @NonNull
  public final DoodleView doodleView;

  @NonNull
  public final EditDragMediaView dragMedia;

  // Has the same type as dragMedia, so the two are told apart only by which id each was found
  // under in bind.
  @NonNull
  public final EditDragMediaView dragPip;

  @NonNull
  public final EditDragView dragSticker;

  @NonNull
  public final EditText etSubtitle;

  @NonNull
  public final FaceView faceSticker;

  @NonNull
  public final FloatSegmentView floatSegmentView;

  @NonNull
  public final ExtButton inputSave;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivGraffiti;

  @NonNull
  public final FrameLayout linearContainer;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final RotateRelativeLayout llFullScreen;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final LinearLayout llLock;

  // Not looked up by id: bind fills it by casting the root itself, so it can never differ from
  // getRoot().
  @NonNull
  public final RelativeLayout llRoot;

  @NonNull
  public final LinearLayout llRootMenuFragment;

  @NonNull
  public final PreviewFrameLayout pflVideo;

  @NonNull
  public final RelativeLayout rlFuScreen;

  @NonNull
  public final RelativeLayout rlNovice;

  @NonNull
  public final RelativeLayout rlPlay;

  @NonNull
  public final RelativeLayout rlSetting;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final RelativeLayout rootFragment;

  @NonNull
  public final RulerView rulerView;

  @NonNull
  public final RecyclerView rvSubtitle;

  @NonNull
  public final ExtSeekBar2 sbTime;

  @NonNull
  public final AVLoadingIndicatorView seekLoading;

  @NonNull
  public final View settingBg;

  @NonNull
  public final TextColorpickerView textColorPicker;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final TextView tvTotalTime;

  // Holds the stub, not the view it inflates; once ViewStub.inflate runs, the stub replaces itself
  // in its parent, so this reference no longer sits in the shown hierarchy and a later bind on the
  // same root would not find it.
  @NonNull
  public final ViewStub vStubMenuBottom;

  @NonNull
  public final ViewStub vStubMenuTop;

  @NonNull
  public final RelativeLayout vbAudioTip;

  @NonNull
  public final VirtualVideoView vvpVideo;

  @NonNull
  public final ImageView watermarkDelete;

  // Private so that instances come only from bind, after every view has passed its null check.
  // Parameters are positional, and many share a type such as ImageView or RelativeLayout, so a
  // reordered argument still compiles but wires a field to the wrong view; keep this list, the
  // field list and the call in bind in the same order.
  private ActivityProEditBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnFull,
      @NonNull ImageView btnFullPlay, @NonNull ImageView btnFullScreen,
      @NonNull ImageView btnKeyframe, @NonNull ImageView btnLock, @NonNull ImageView btnLockPip,
      @NonNull ImageView btnPlay, @NonNull ImageView btnReduction, @NonNull ImageView btnReset,
      @NonNull ImageView btnUndo, @NonNull ImageView btnVisible,
      @NonNull ColorpickerView colorPicker, @NonNull ImageView cvToast,
      @NonNull DragBorderLineView dblView, @NonNull DoodleView doodleView,
      @NonNull EditDragMediaView dragMedia, @NonNull EditDragMediaView dragPip,
      @NonNull EditDragView dragSticker, @NonNull EditText etSubtitle,
      @NonNull FaceView faceSticker, @NonNull FloatSegmentView floatSegmentView,
      @NonNull ExtButton inputSave, @NonNull ImageView ivClear, @NonNull ImageView ivGraffiti,
      @NonNull FrameLayout linearContainer, @NonNull LinearLayout llControl,
      @NonNull RotateRelativeLayout llFullScreen, @NonNull LinearLayout llInput,
      @NonNull LinearLayout llLock, @NonNull RelativeLayout llRoot,
      @NonNull LinearLayout llRootMenuFragment, @NonNull PreviewFrameLayout pflVideo,
      @NonNull RelativeLayout rlFuScreen, @NonNull RelativeLayout rlNovice,
      @NonNull RelativeLayout rlPlay, @NonNull RelativeLayout rlSetting,
      @NonNull RelativeLayout rlVideo, @NonNull RelativeLayout rootFragment,
      @NonNull RulerView rulerView, @NonNull RecyclerView rvSubtitle, @NonNull ExtSeekBar2 sbTime,
      @NonNull AVLoadingIndicatorView seekLoading, @NonNull View settingBg,
      @NonNull TextColorpickerView textColorPicker, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvProgress, @NonNull TextView tvPrompt, @NonNull TextView tvTotalTime,
      @NonNull ViewStub vStubMenuBottom, @NonNull ViewStub vStubMenuTop,
      @NonNull RelativeLayout vbAudioTip, @NonNull VirtualVideoView vvpVideo,
      @NonNull ImageView watermarkDelete) {
    this.rootView = rootView;
    this.btnFull = btnFull;
    this.btnFullPlay = btnFullPlay;
    this.btnFullScreen = btnFullScreen;
    this.btnKeyframe = btnKeyframe;
    this.btnLock = btnLock;
    this.btnLockPip = btnLockPip;
    this.btnPlay = btnPlay;
    this.btnReduction = btnReduction;
    this.btnReset = btnReset;
    this.btnUndo = btnUndo;
    this.btnVisible = btnVisible;
    this.colorPicker = colorPicker;
    this.cvToast = cvToast;
    this.dblView = dblView;
    this.doodleView = doodleView;
    this.dragMedia = dragMedia;
    this.dragPip = dragPip;
    this.dragSticker = dragSticker;
    this.etSubtitle = etSubtitle;
    this.faceSticker = faceSticker;
    this.floatSegmentView = floatSegmentView;
    this.inputSave = inputSave;
    this.ivClear = ivClear;
    this.ivGraffiti = ivGraffiti;
    this.linearContainer = linearContainer;
    this.llControl = llControl;
    this.llFullScreen = llFullScreen;
    this.llInput = llInput;
    this.llLock = llLock;
    this.llRoot = llRoot;
    this.llRootMenuFragment = llRootMenuFragment;
    this.pflVideo = pflVideo;
    this.rlFuScreen = rlFuScreen;
    this.rlNovice = rlNovice;
    this.rlPlay = rlPlay;
    this.rlSetting = rlSetting;
    this.rlVideo = rlVideo;
    this.rootFragment = rootFragment;
    this.rulerView = rulerView;
    this.rvSubtitle = rvSubtitle;
    this.sbTime = sbTime;
    this.seekLoading = seekLoading;
    this.settingBg = settingBg;
    this.textColorPicker = textColorPicker;
    this.tvCurrentTime = tvCurrentTime;
    this.tvProgress = tvProgress;
    this.tvPrompt = tvPrompt;
    this.tvTotalTime = tvTotalTime;
    this.vStubMenuBottom = vStubMenuBottom;
    this.vStubMenuTop = vStubMenuTop;
    this.vbAudioTip = vbAudioTip;
    this.vvpVideo = vvpVideo;
    this.watermarkDelete = watermarkDelete;
  }

  // Returns the layout root, typed as RelativeLayout rather than plain View, which is what an
  // activity passes to setContentView.
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  // Inflates with no parent, so the root gets no layout params from a container; suited to an
  // activity content view.
  @NonNull
  public static ActivityProEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // parent, when given, supplies the layout params used while inflating; attachToParent decides
  // only whether the root is then added to it.
  @NonNull
  public static ActivityProEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the layout root itself rather
    // than the parent, which is the view bind needs to search and cast.
    View root = inflater.inflate(R.layout.activity_pro_edit, parent, false);
    // Attaching by hand after inflating keeps root pointing at the layout's own root while still
    // placing it in parent when asked.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any view missing from the inflated layout makes bind throw here, so inflate never returns a
    // partial binding.
    return bind(root);
  }

  // Works on an already inflated view, e.g. one from setContentView or a fragment; rootView must
  // be a RelativeLayout holding every id below, or this throws.
  @NonNull
  public static ActivityProEditBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor call and
    // falling through to the error path; id then still holds the id that failed, because it is
    // reassigned just before each lookup.
    missingId: {
      id = R.id.btn_full;
      // findChildViewById searches the views below rootView for the id; its result type is
      // inferred from the local variable, so a view of another class under this id fails with a
      // ClassCastException at the assignment, not with the missing-view error.
      ImageView btnFull = ViewBindings.findChildViewById(rootView, id);
      if (btnFull == null) {
        // The lookups run in a fixed order, so when several views are absent only the first in
        // this order is reported; e.g. with btn_full present and both btn_full_play and btn_lock
        // absent, id ends as R.id.btn_full_play and only that name appears in the message.
        break missingId;
      }

      id = R.id.btn_full_play;
      ImageView btnFullPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnFullPlay == null) {
        break missingId;
      }

      id = R.id.btnFullScreen;
      ImageView btnFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullScreen == null) {
        break missingId;
      }

      id = R.id.btn_keyframe;
      ImageView btnKeyframe = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyframe == null) {
        break missingId;
      }

      id = R.id.btn_lock;
      ImageView btnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.btn_lock_pip;
      ImageView btnLockPip = ViewBindings.findChildViewById(rootView, id);
      if (btnLockPip == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_reduction;
      ImageView btnReduction = ViewBindings.findChildViewById(rootView, id);
      if (btnReduction == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.btnVisible;
      ImageView btnVisible = ViewBindings.findChildViewById(rootView, id);
      if (btnVisible == null) {
        break missingId;
      }

      id = R.id.color_picker;
      ColorpickerView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.cvToast;
      ImageView cvToast = ViewBindings.findChildViewById(rootView, id);
      if (cvToast == null) {
        break missingId;
      }

      id = R.id.dbl_view;
      DragBorderLineView dblView = ViewBindings.findChildViewById(rootView, id);
      if (dblView == null) {
        break missingId;
      }

      id = R.id.doodleView;
      DoodleView doodleView = ViewBindings.findChildViewById(rootView, id);
      if (doodleView == null) {
        break missingId;
      }

      id = R.id.drag_media;
      EditDragMediaView dragMedia = ViewBindings.findChildViewById(rootView, id);
      if (dragMedia == null) {
        break missingId;
      }

      id = R.id.drag_pip;
      EditDragMediaView dragPip = ViewBindings.findChildViewById(rootView, id);
      if (dragPip == null) {
        break missingId;
      }

      id = R.id.drag_sticker;
      EditDragView dragSticker = ViewBindings.findChildViewById(rootView, id);
      if (dragSticker == null) {
        break missingId;
      }

      id = R.id.et_subtitle;
      EditText etSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (etSubtitle == null) {
        break missingId;
      }

      id = R.id.face_sticker;
      FaceView faceSticker = ViewBindings.findChildViewById(rootView, id);
      if (faceSticker == null) {
        break missingId;
      }

      id = R.id.floatSegmentView;
      FloatSegmentView floatSegmentView = ViewBindings.findChildViewById(rootView, id);
      if (floatSegmentView == null) {
        break missingId;
      }

      id = R.id.input_save;
      ExtButton inputSave = ViewBindings.findChildViewById(rootView, id);
      if (inputSave == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_graffiti;
      ImageView ivGraffiti = ViewBindings.findChildViewById(rootView, id);
      if (ivGraffiti == null) {
        break missingId;
      }

      id = R.id.linear_container;
      FrameLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.ll_control;
      LinearLayout llControl = ViewBindings.findChildViewById(rootView, id);
      if (llControl == null) {
        break missingId;
      }

      id = R.id.ll_full_screen;
      RotateRelativeLayout llFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (llFullScreen == null) {
        break missingId;
      }

      id = R.id.ll_input;
      LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.ll_lock;
      LinearLayout llLock = ViewBindings.findChildViewById(rootView, id);
      if (llLock == null) {
        break missingId;
      }

      // Needs no lookup or null check: the root is already known to exist, and the cast throws
      // ClassCastException if the layout root is not a RelativeLayout.
      RelativeLayout llRoot = (RelativeLayout) rootView;

      id = R.id.ll_root_menu_fragment;
      LinearLayout llRootMenuFragment = ViewBindings.findChildViewById(rootView, id);
      if (llRootMenuFragment == null) {
        break missingId;
      }

      id = R.id.pfl_video;
      PreviewFrameLayout pflVideo = ViewBindings.findChildViewById(rootView, id);
      if (pflVideo == null) {
        break missingId;
      }

      id = R.id.rl_fu_screen;
      RelativeLayout rlFuScreen = ViewBindings.findChildViewById(rootView, id);
      if (rlFuScreen == null) {
        break missingId;
      }

      id = R.id.rlNovice;
      RelativeLayout rlNovice = ViewBindings.findChildViewById(rootView, id);
      if (rlNovice == null) {
        break missingId;
      }

      id = R.id.rl_play;
      RelativeLayout rlPlay = ViewBindings.findChildViewById(rootView, id);
      if (rlPlay == null) {
        break missingId;
      }

      id = R.id.rl_setting;
      RelativeLayout rlSetting = ViewBindings.findChildViewById(rootView, id);
      if (rlSetting == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.root_fragment;
      RelativeLayout rootFragment = ViewBindings.findChildViewById(rootView, id);
      if (rootFragment == null) {
        break missingId;
      }

      id = R.id.rulerView;
      RulerView rulerView = ViewBindings.findChildViewById(rootView, id);
      if (rulerView == null) {
        break missingId;
      }

      id = R.id.rv_subtitle;
      RecyclerView rvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rvSubtitle == null) {
        break missingId;
      }

      id = R.id.sb_time;
      ExtSeekBar2 sbTime = ViewBindings.findChildViewById(rootView, id);
      if (sbTime == null) {
        break missingId;
      }

      id = R.id.seekLoading;
      AVLoadingIndicatorView seekLoading = ViewBindings.findChildViewById(rootView, id);
      if (seekLoading == null) {
        break missingId;
      }

      id = R.id.setting_bg;
      View settingBg = ViewBindings.findChildViewById(rootView, id);
      if (settingBg == null) {
        break missingId;
      }

      id = R.id.text_color_picker;
      TextColorpickerView textColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (textColorPicker == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_prompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // Stubs are looked up like any other view, so this check passes only while the stub has not
      // yet been inflated.
      id = R.id.vStubMenuBottom;
      ViewStub vStubMenuBottom = ViewBindings.findChildViewById(rootView, id);
      if (vStubMenuBottom == null) {
        break missingId;
      }

      id = R.id.vStubMenuTop;
      ViewStub vStubMenuTop = ViewBindings.findChildViewById(rootView, id);
      if (vStubMenuTop == null) {
        break missingId;
      }

      id = R.id.vbAudioTip;
      RelativeLayout vbAudioTip = ViewBindings.findChildViewById(rootView, id);
      if (vbAudioTip == null) {
        break missingId;
      }

      id = R.id.vvp_video;
      VirtualVideoView vvpVideo = ViewBindings.findChildViewById(rootView, id);
      if (vvpVideo == null) {
        break missingId;
      }

      id = R.id.watermarkDelete;
      ImageView watermarkDelete = ViewBindings.findChildViewById(rootView, id);
      if (watermarkDelete == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so each constructor argument is
      // non-null as its annotation requires; rootView is cast again here for the private root
      // field.
      return new ActivityProEditBinding((RelativeLayout) rootView, btnFull, btnFullPlay,
          btnFullScreen, btnKeyframe, btnLock, btnLockPip, btnPlay, btnReduction, btnReset, btnUndo,
          btnVisible, colorPicker, cvToast, dblView, doodleView, dragMedia, dragPip, dragSticker,
          etSubtitle, faceSticker, floatSegmentView, inputSave, ivClear, ivGraffiti, linearContainer,
          llControl, llFullScreen, llInput, llLock, llRoot, llRootMenuFragment, pflVideo,
          rlFuScreen, rlNovice, rlPlay, rlSetting, rlVideo, rootFragment, rulerView, rvSubtitle,
          sbTime, seekLoading, settingBg, textColorPicker, tvCurrentTime, tvProgress, tvPrompt,
          tvTotalTime, vStubMenuBottom, vStubMenuTop, vbAudioTip, vvpVideo, watermarkDelete);
    }
    // getResourceName turns the numeric id back into its full name, of the form package:id/entry,
    // e.g. ending in id/btn_full_play, so the message names the layout entry rather than a bare
    // integer; this needs the id to exist in the resources of rootView's context.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers that keep the result
    // in a non-null field never hold a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
