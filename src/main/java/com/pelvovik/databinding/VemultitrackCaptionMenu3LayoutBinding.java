/*
 * Binds layout vemultitrack_caption_menu3_layout to typed fields: thirteen EditMenuView children
 * plus the LinearLayout root. The root is exposed twice, through getRoot and as llMenu3Caption.
 * inflate builds the hierarchy and hands its root to bind. bind searches the thirteen ids in
 * declaration order and builds the binding only if all of them resolve; otherwise it throws,
 * naming the first one missing. Every field is final and set once by the private constructor.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.EditMenuView;

public final class VemultitrackCaptionMenu3LayoutBinding implements ViewBinding {
  /**
   * LinearLayout root returned by getRoot. It is the same object as llMenu3Caption, because bind
   * passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditMenuView btnCaptionCopy;

  @NonNull
  public final EditMenuView btnCaptionDelete;

  @NonNull
  public final EditMenuView btnCaptionDouble;

  @NonNull
  public final EditMenuView btnCaptionEdit;

  @NonNull
  public final EditMenuView btnCaptionImportant;

  @NonNull
  public final EditMenuView btnCaptionLevel;

  @NonNull
  public final EditMenuView btnCaptionMarkInvalid;

  @NonNull
  public final EditMenuView btnCaptionPitch;

  @NonNull
  public final EditMenuView btnCaptionRectAdjust;

  @NonNull
  public final EditMenuView btnCaptionSpeech;

  @NonNull
  public final EditMenuView btnCaptionSplit;

  @NonNull
  public final EditMenuView btnCaptionStyle;

  @NonNull
  public final EditMenuView btnCaptionVolume;

  /**
   * Not looked up by id. bind fills it from the root view itself, so code using either this field
   * or getRoot touches one object, and changes made through one show through the other.
   */
  @NonNull
  public final LinearLayout llMenu3Caption;

  /**
   * Reached only from bind once all thirteen lookups succeed. Argument order must match the order
   * bind passes them, because the thirteen button parameters share one type and a swap would still
   * compile.
   */
  private VemultitrackCaptionMenu3LayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditMenuView btnCaptionCopy, @NonNull EditMenuView btnCaptionDelete,
      @NonNull EditMenuView btnCaptionDouble, @NonNull EditMenuView btnCaptionEdit,
      @NonNull EditMenuView btnCaptionImportant, @NonNull EditMenuView btnCaptionLevel,
      @NonNull EditMenuView btnCaptionMarkInvalid, @NonNull EditMenuView btnCaptionPitch,
      @NonNull EditMenuView btnCaptionRectAdjust, @NonNull EditMenuView btnCaptionSpeech,
      @NonNull EditMenuView btnCaptionSplit, @NonNull EditMenuView btnCaptionStyle,
      @NonNull EditMenuView btnCaptionVolume, @NonNull LinearLayout llMenu3Caption) {
    this.rootView = rootView;
    this.btnCaptionCopy = btnCaptionCopy;
    this.btnCaptionDelete = btnCaptionDelete;
    this.btnCaptionDouble = btnCaptionDouble;
    this.btnCaptionEdit = btnCaptionEdit;
    this.btnCaptionImportant = btnCaptionImportant;
    this.btnCaptionLevel = btnCaptionLevel;
    this.btnCaptionMarkInvalid = btnCaptionMarkInvalid;
    this.btnCaptionPitch = btnCaptionPitch;
    this.btnCaptionRectAdjust = btnCaptionRectAdjust;
    this.btnCaptionSpeech = btnCaptionSpeech;
    this.btnCaptionSplit = btnCaptionSplit;
    this.btnCaptionStyle = btnCaptionStyle;
    this.btnCaptionVolume = btnCaptionVolume;
    this.llMenu3Caption = llMenu3Caption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackCaptionMenu3LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, returning a detached binding that the caller
    // must add to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackCaptionMenu3LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the menu's root and not parent. When parent is
    // non-null it only supplies layout params, and addView below performs any attaching.
    View root = inflater.inflate(R.layout.vemultitrack_caption_menu3_layout, parent, false);
    // A caller setting attachToParent must also pass a parent, because parent is used here without
    // a null check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackCaptionMenu3LayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Lookups stop at the first null, leaving id on that view and skipping the rest. For example,
    // if btn_caption_pitch, the eighth id, is absent, the first seven are found, the break fires
    // there, and the exception names btn_caption_pitch whether or not later buttons exist.
    missingId: {
      id = R.id.btn_caption_copy;
      EditMenuView btnCaptionCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionCopy == null) {
        break missingId;
      }

      id = R.id.btn_caption_delete;
      EditMenuView btnCaptionDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionDelete == null) {
        break missingId;
      }

      id = R.id.btn_caption_double;
      EditMenuView btnCaptionDouble = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionDouble == null) {
        break missingId;
      }

      id = R.id.btn_caption_edit;
      EditMenuView btnCaptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionEdit == null) {
        break missingId;
      }

      id = R.id.btn_caption_important;
      EditMenuView btnCaptionImportant = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionImportant == null) {
        break missingId;
      }

      id = R.id.btn_caption_level;
      EditMenuView btnCaptionLevel = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionLevel == null) {
        break missingId;
      }

      id = R.id.btn_caption_mark_invalid;
      EditMenuView btnCaptionMarkInvalid = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionMarkInvalid == null) {
        break missingId;
      }

      id = R.id.btn_caption_pitch;
      EditMenuView btnCaptionPitch = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionPitch == null) {
        break missingId;
      }

      id = R.id.btn_caption_rect_adjust;
      EditMenuView btnCaptionRectAdjust = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionRectAdjust == null) {
        break missingId;
      }

      id = R.id.btn_caption_speech;
      EditMenuView btnCaptionSpeech = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionSpeech == null) {
        break missingId;
      }

      id = R.id.btn_caption_split;
      EditMenuView btnCaptionSplit = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionSplit == null) {
        break missingId;
      }

      id = R.id.btn_caption_style;
      EditMenuView btnCaptionStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionStyle == null) {
        break missingId;
      }

      id = R.id.btn_caption_volume;
      EditMenuView btnCaptionVolume = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionVolume == null) {
        break missingId;
      }

      // The root doubles as llMenu3Caption, so no lookup is made for it and it has no missing-id
      // branch. A root of another class fails here with ClassCastException rather than with the
      // NullPointerException below.
      LinearLayout llMenu3Caption = (LinearLayout) rootView;

      return new VemultitrackCaptionMenu3LayoutBinding((LinearLayout) rootView, btnCaptionCopy,
          btnCaptionDelete, btnCaptionDouble, btnCaptionEdit, btnCaptionImportant, btnCaptionLevel,
          btnCaptionMarkInvalid, btnCaptionPitch, btnCaptionRectAdjust, btnCaptionSpeech,
          btnCaptionSplit, btnCaptionStyle, btnCaptionVolume, llMenu3Caption);
    }
    // Converts the id left by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
