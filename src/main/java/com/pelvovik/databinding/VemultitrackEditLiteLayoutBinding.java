/*
 * Collects typed references to the thirty-four named views of the vemultitrack_edit_lite_layout
 * layout under a RelativeLayout root, so screen code can use them without repeated lookups.
 * inflate creates the tree and calls bind; bind looks each view up by id in the same order as the
 * fields, stops at the first one missing, and otherwise passes all of them to the private
 * constructor. Several fields have custom view types from this app or a library, and each lookup
 * casts to its field's type when assigned.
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
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.TextColorpickerView;
import com.pelvovik.ui.edit.EditDragView;

/**
 * Binding for vemultitrack_edit_lite_layout (the lite editor screen: preview, tool bar, fragment areas, undo/redo and export buttons).
 */
public final class VemultitrackEditLiteLayoutBinding implements ViewBinding {
  /**
   * The root of the inflated tree, returned by getRoot; bind obtains it by casting the passed view
   * to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomMenu;

  /**
   * Found under the id btn_play; several ids use underscores while the fields are camel case, so
   * search the layout by the id, not the field name.
   */
  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * A custom view type: the lookup result is cast to DragBorderLineView on assignment, so a view
   * of another class under dbl_view throws ClassCastException in bind.
   */
  @NonNull
  public final DragBorderLineView dblView;

  @NonNull
  public final EditDragView dragSticker;

  @NonNull
  public final LinearLayout flTextToSpeech;

  @NonNull
  public final FrameLayout fullFragment;

  @NonNull
  public final FrameLayout functionFragment;

  @NonNull
  public final ImageView ivBeauty;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDoodle;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivEffect;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final ImageView ivRevoke;

  @NonNull
  public final ImageView ivSticker;

  @NonNull
  public final ImageView ivText;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final FrameLayout linearContainer;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final LinearLayout manager;

  @NonNull
  public final FrameLayout musicLayout;

  /**
   * Typed as the library's PreviewFrameLayout; as with the other custom views, the layout must
   * declare this class or a subclass under pfl_video.
   */
  @NonNull
  public final PreviewFrameLayout pflVideo;

  @NonNull
  public final RelativeLayout rlTwoCancel;

  @NonNull
  public final TextColorpickerView textColorPicker;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvDragDelete;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTwoCancel;

  @NonNull
  public final TextView tvTwoSave;

  /**
   * Last field and last lookup; a library VirtualVideoView found under vvp_video.
   */
  @NonNull
  public final VirtualVideoView vvpVideo;

  /**
   * Private and takes every view in field order; bind is its only caller, so adding a view means
   * changing the field, this signature and the call in bind together.
   */
  private VemultitrackEditLiteLayoutBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottomMenu, @NonNull ImageView btnPlay, @NonNull RelativeLayout contentLayout, @NonNull DragBorderLineView dblView, @NonNull EditDragView dragSticker, @NonNull LinearLayout flTextToSpeech, @NonNull FrameLayout fullFragment, @NonNull FrameLayout functionFragment, @NonNull ImageView ivBeauty, @NonNull ImageView ivCancel, @NonNull ImageView ivDelete, @NonNull ImageView ivDoodle, @NonNull ImageView ivEdit, @NonNull ImageView ivEffect, @NonNull ImageView ivFilter, @NonNull ImageView ivRedo, @NonNull ImageView ivRevoke, @NonNull ImageView ivSticker, @NonNull ImageView ivText, @NonNull ImageView ivVoice, @NonNull FrameLayout linearContainer, @NonNull LinearLayout llInput, @NonNull LinearLayout mainContent, @NonNull LinearLayout manager, @NonNull FrameLayout musicLayout, @NonNull PreviewFrameLayout pflVideo, @NonNull RelativeLayout rlTwoCancel, @NonNull TextColorpickerView textColorPicker, @NonNull TextView tvAlbum, @NonNull TextView tvDragDelete, @NonNull TextView tvShare, @NonNull TextView tvTwoCancel, @NonNull TextView tvTwoSave, @NonNull VirtualVideoView vvpVideo) {
    this.rootView = rootView;
    this.bottomMenu = bottomMenu;
    this.btnPlay = btnPlay;
    this.contentLayout = contentLayout;
    this.dblView = dblView;
    this.dragSticker = dragSticker;
    this.flTextToSpeech = flTextToSpeech;
    this.fullFragment = fullFragment;
    this.functionFragment = functionFragment;
    this.ivBeauty = ivBeauty;
    this.ivCancel = ivCancel;
    this.ivDelete = ivDelete;
    this.ivDoodle = ivDoodle;
    this.ivEdit = ivEdit;
    this.ivEffect = ivEffect;
    this.ivFilter = ivFilter;
    this.ivRedo = ivRedo;
    this.ivRevoke = ivRevoke;
    this.ivSticker = ivSticker;
    this.ivText = ivText;
    this.ivVoice = ivVoice;
    this.linearContainer = linearContainer;
    this.llInput = llInput;
    this.mainContent = mainContent;
    this.manager = manager;
    this.musicLayout = musicLayout;
    this.pflVideo = pflVideo;
    this.rlTwoCancel = rlTwoCancel;
    this.textColorPicker = textColorPicker;
    this.tvAlbum = tvAlbum;
    this.tvDragDelete = tvDragDelete;
    this.tvShare = tvShare;
    this.tvTwoCancel = tvTwoCancel;
    this.tvTwoSave = tvTwoSave;
    this.vvpVideo = vvpVideo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackEditLiteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's layout_ attributes from the XML are not applied
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackEditLiteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind runs on a tree the inflater has not attached; the add happens
    // just below when requested.
    View root = inflater.inflate(R.layout.vemultitrack_edit_lite_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackEditLiteLayoutBinding bind(@NonNull View rootView) {
    // The id of the view currently sought; after a break it still holds the missing one, which the
    // message below resolves to a name.
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      // Lookups follow the order of the fields, so when several views are absent the first in this
      // order is the one reported; with bottomMenu missing, nothing after it is checked.
      id = R.id.bottomMenu;
      LinearLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      // The id btn_play differs in form from the field name btnPlay; renaming one in the layout
      // means updating this id.
      id = R.id.btn_play;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.dbl_view;
      // Assigning to DragBorderLineView performs the cast; the same holds for EditDragView,
      // PreviewFrameLayout, TextColorpickerView and VirtualVideoView below.
      DragBorderLineView dblView = ViewBindings.findChildViewById(rootView, id);
      if (dblView == null) {
        break missingId;
      }

      id = R.id.drag_sticker;
      // Found under drag_sticker and cast to EditDragView, an app view, on assignment.
      EditDragView dragSticker = ViewBindings.findChildViewById(rootView, id);
      if (dragSticker == null) {
        break missingId;
      }

      id = R.id.flTextToSpeech;
      LinearLayout flTextToSpeech = ViewBindings.findChildViewById(rootView, id);
      if (flTextToSpeech == null) {
        break missingId;
      }

      id = R.id.fullFragment;
      FrameLayout fullFragment = ViewBindings.findChildViewById(rootView, id);
      if (fullFragment == null) {
        break missingId;
      }

      id = R.id.functionFragment;
      FrameLayout functionFragment = ViewBindings.findChildViewById(rootView, id);
      if (functionFragment == null) {
        break missingId;
      }

      id = R.id.ivBeauty;
      ImageView ivBeauty = ViewBindings.findChildViewById(rootView, id);
      if (ivBeauty == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivDoodle;
      ImageView ivDoodle = ViewBindings.findChildViewById(rootView, id);
      if (ivDoodle == null) {
        break missingId;
      }

      id = R.id.ivEdit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.ivEffect;
      ImageView ivEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivEffect == null) {
        break missingId;
      }

      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.ivRevoke;
      ImageView ivRevoke = ViewBindings.findChildViewById(rootView, id);
      if (ivRevoke == null) {
        break missingId;
      }

      id = R.id.ivSticker;
      ImageView ivSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker == null) {
        break missingId;
      }

      id = R.id.ivText;
      ImageView ivText = ViewBindings.findChildViewById(rootView, id);
      if (ivText == null) {
        break missingId;
      }

      id = R.id.ivVoice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.linear_container;
      // The id linear_container names a FrameLayout here; the field's type follows the layout, not
      // the id's wording.
      FrameLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.ll_input;
      LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.mainContent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.manager;
      LinearLayout manager = ViewBindings.findChildViewById(rootView, id);
      if (manager == null) {
        break missingId;
      }

      id = R.id.musicLayout;
      FrameLayout musicLayout = ViewBindings.findChildViewById(rootView, id);
      if (musicLayout == null) {
        break missingId;
      }

      id = R.id.pfl_video;
      // Cast to the library's PreviewFrameLayout on assignment; another class under pfl_video
      // throws ClassCastException.
      PreviewFrameLayout pflVideo = ViewBindings.findChildViewById(rootView, id);
      if (pflVideo == null) {
        break missingId;
      }

      id = R.id.rlTwoCancel;
      RelativeLayout rlTwoCancel = ViewBindings.findChildViewById(rootView, id);
      if (rlTwoCancel == null) {
        break missingId;
      }

      id = R.id.text_color_picker;
      // Cast to TextColorpickerView on assignment; the id text_color_picker maps to the field
      // textColorPicker.
      TextColorpickerView textColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (textColorPicker == null) {
        break missingId;
      }

      id = R.id.tvAlbum;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tvDragDelete;
      TextView tvDragDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDragDelete == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvTwoCancel;
      TextView tvTwoCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvTwoCancel == null) {
        break missingId;
      }

      id = R.id.tvTwoSave;
      TextView tvTwoSave = ViewBindings.findChildViewById(rootView, id);
      if (tvTwoSave == null) {
        break missingId;
      }

      id = R.id.vvp_video;
      // The final check; passing it means every one of the thirty-four views exists.
      VirtualVideoView vvpVideo = ViewBindings.findChildViewById(rootView, id);
      if (vvpVideo == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the arguments follow the constructor's order, and
      // a root that is not a RelativeLayout throws ClassCastException at this cast.
      return new VemultitrackEditLiteLayoutBinding((RelativeLayout) rootView, bottomMenu, btnPlay, contentLayout, dblView, dragSticker, flTextToSpeech, fullFragment, functionFragment, ivBeauty, ivCancel, ivDelete, ivDoodle, ivEdit, ivEffect, ivFilter, ivRedo, ivRevoke, ivSticker, ivText, ivVoice, linearContainer, llInput, mainContent, manager, musicLayout, pflVideo, rlTwoCancel, textColorPicker, tvAlbum, tvDragDelete, tvShare, tvTwoCancel, tvTwoSave, vvpVideo);
    }
    // For example, a tree missing ivRedo produces "Missing required view with ID: " followed by
    // its package:id/ivRedo name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
