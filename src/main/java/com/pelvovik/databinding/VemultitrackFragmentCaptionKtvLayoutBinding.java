/*
 * Finds the sixteen child views of the KTV caption panel once, below a LinearLayout root, and
 * keeps them in public final fields so callers reach them without repeated searches. inflate
 * creates the view tree and passes its root to bind, and bind can also take a tree inflated
 * elsewhere. Bind looks the children up one by one, stops at the first that is absent and reports
 * it. It builds the object only when every lookup succeeds, so an instance never holds a null
 * field.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.ui.StrawColorView;

/**
 * Binding for vemultitrack_fragment_caption_ktv_layout (the KTV caption panel: text/stroke and KTV colour/stroke tabs, two colour bars with eyedroppers).
 */
public final class VemultitrackFragmentCaptionKtvLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnColorNone;

  @NonNull
  public final ImageView btnSure;

  /**
   * color and color1, like each plain and 1-suffixed pair below, share a type, so the compiler
   * will not catch a swap between the two members of a pair; only the suffix tells them apart.
   */
  @NonNull
  public final ColorDragView color;

  @NonNull
  public final ColorDragView color1;

  @NonNull
  public final ImageView colorStraw;

  @NonNull
  public final ImageView colorStraw1;

  @NonNull
  public final ImageView colorSwatches;

  @NonNull
  public final ImageView colorSwatches1;

  @NonNull
  public final LinearLayout llColorSelect;

  @NonNull
  public final LinearLayout llColorSelect1;

  @NonNull
  public final RadioButton rbKtvColor;

  @NonNull
  public final RadioButton rbKtvStroke;

  @NonNull
  public final RadioButton rbStroke;

  @NonNull
  public final RadioButton rbText;

  @NonNull
  public final StrawColorView starawColor;

  @NonNull
  public final StrawColorView starawColor1;

  /**
   * Private so that bind is the only way in; it stores the views exactly as found.
   */
  private VemultitrackFragmentCaptionKtvLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnColorNone, @NonNull ImageView btnSure, @NonNull ColorDragView color, @NonNull ColorDragView color1, @NonNull ImageView colorStraw, @NonNull ImageView colorStraw1, @NonNull ImageView colorSwatches, @NonNull ImageView colorSwatches1, @NonNull LinearLayout llColorSelect, @NonNull LinearLayout llColorSelect1, @NonNull RadioButton rbKtvColor, @NonNull RadioButton rbKtvStroke, @NonNull RadioButton rbStroke, @NonNull RadioButton rbText, @NonNull StrawColorView starawColor, @NonNull StrawColorView starawColor1) {
    this.rootView = rootView;
    this.btnColorNone = btnColorNone;
    this.btnSure = btnSure;
    this.color = color;
    this.color1 = color1;
    this.colorStraw = colorStraw;
    this.colorStraw1 = colorStraw1;
    this.colorSwatches = colorSwatches;
    this.colorSwatches1 = colorSwatches1;
    this.llColorSelect = llColorSelect;
    this.llColorSelect1 = llColorSelect1;
    this.rbKtvColor = rbKtvColor;
    this.rbKtvStroke = rbKtvStroke;
    this.rbStroke = rbStroke;
    this.rbText = rbText;
    this.starawColor = starawColor;
    this.starawColor1 = starawColor1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentCaptionKtvLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters; the
    // caller must supply them when adding the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentCaptionKtvLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vemultitrack_fragment_caption_ktv_layout, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentCaptionKtvLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the id of the failing lookup can still be read after
    // break.
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      // Each id is stored before its lookup so that, at any break, id holds exactly the view that
      // was not found.
      id = R.id.btnColorNone;
      ImageView btnColorNone = ViewBindings.findChildViewById(rootView, id);
      if (btnColorNone == null) {
        break missingId;
      }

      id = R.id.btnSure;
      ImageView btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.color;
      ColorDragView color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.color1;
      ColorDragView color1 = ViewBindings.findChildViewById(rootView, id);
      if (color1 == null) {
        break missingId;
      }

      id = R.id.colorStraw;
      ImageView colorStraw = ViewBindings.findChildViewById(rootView, id);
      if (colorStraw == null) {
        break missingId;
      }

      id = R.id.colorStraw1;
      ImageView colorStraw1 = ViewBindings.findChildViewById(rootView, id);
      if (colorStraw1 == null) {
        break missingId;
      }

      id = R.id.colorSwatches;
      ImageView colorSwatches = ViewBindings.findChildViewById(rootView, id);
      if (colorSwatches == null) {
        break missingId;
      }

      id = R.id.colorSwatches1;
      ImageView colorSwatches1 = ViewBindings.findChildViewById(rootView, id);
      if (colorSwatches1 == null) {
        break missingId;
      }

      id = R.id.llColorSelect;
      LinearLayout llColorSelect = ViewBindings.findChildViewById(rootView, id);
      if (llColorSelect == null) {
        break missingId;
      }

      id = R.id.llColorSelect1;
      LinearLayout llColorSelect1 = ViewBindings.findChildViewById(rootView, id);
      if (llColorSelect1 == null) {
        break missingId;
      }

      id = R.id.rbKtvColor;
      RadioButton rbKtvColor = ViewBindings.findChildViewById(rootView, id);
      if (rbKtvColor == null) {
        break missingId;
      }

      id = R.id.rbKtvStroke;
      RadioButton rbKtvStroke = ViewBindings.findChildViewById(rootView, id);
      if (rbKtvStroke == null) {
        break missingId;
      }

      id = R.id.rbStroke;
      RadioButton rbStroke = ViewBindings.findChildViewById(rootView, id);
      if (rbStroke == null) {
        break missingId;
      }

      id = R.id.rbText;
      RadioButton rbText = ViewBindings.findChildViewById(rootView, id);
      if (rbText == null) {
        break missingId;
      }

      id = R.id.starawColor;
      StrawColorView starawColor = ViewBindings.findChildViewById(rootView, id);
      if (starawColor == null) {
        break missingId;
      }

      id = R.id.starawColor1;
      StrawColorView starawColor1 = ViewBindings.findChildViewById(rootView, id);
      if (starawColor1 == null) {
        break missingId;
      }

      // The root is cast only after all sixteen lookups. A tree missing a child reports the
      // missing id even if its root is not a LinearLayout, and a complete tree with another root
      // class fails here with ClassCastException.
      return new VemultitrackFragmentCaptionKtvLayoutBinding((LinearLayout) rootView, btnColorNone, btnSure, color, color1, colorStraw, colorStraw1, colorSwatches, colorSwatches1, llColorSelect, llColorSelect1, rbKtvColor, rbKtvStroke, rbStroke, rbText, starawColor, starawColor1);
    }
    // getResourceName gives the full package:id/entry form. For example, with btnColorNone and
    // btnSure present but color absent, id still equals R.id.color and the message ends in
    // id/color; later views such as color1 are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
