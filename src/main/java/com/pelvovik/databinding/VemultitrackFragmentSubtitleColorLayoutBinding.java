/*
 * Gives typed access to the views of the vemultitrack_fragment_subtitle_color_layout layout, whose
 * root is a RelativeLayout. The inflate overloads create the tree and pass it to bind. bind looks
 * up six ids in order and builds an instance only when all are present; otherwise it throws naming
 * the first id it could not find. Some resource ids use underscores while the fields use camel
 * case, so add_color is exposed as addColor.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.AndColorView;
import com.pelvovik.ui.ColorPickerHuePanelView;
import com.pelvovik.ui.ExtractColorView;
import com.pelvovik.ui.TextSelectView;

public final class VemultitrackFragmentSubtitleColorLayoutBinding implements ViewBinding {
  /**
   * Cast from the view handed to bind, so that view must be a RelativeLayout or construction fails
   * with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AndColorView addColor;

  @NonNull
  public final ColorPickerHuePanelView colorHue;

  @NonNull
  public final ExtractColorView extractColorView;

  @NonNull
  public final LinearLayout hsvTextSelect;

  @NonNull
  public final TextSelectView textSelectView;

  @NonNull
  public final TextView tvSure;

  private VemultitrackFragmentSubtitleColorLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AndColorView addColor, @NonNull ColorPickerHuePanelView colorHue,
      @NonNull ExtractColorView extractColorView, @NonNull LinearLayout hsvTextSelect,
      @NonNull TextSelectView textSelectView, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.addColor = addColor;
    this.colorHue = colorHue;
    this.extractColorView = extractColorView;
    this.hsvTextSelect = hsvTextSelect;
    this.textSelectView = textSelectView;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentSubtitleColorLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentSubtitleColorLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so it can build matching LayoutParams. Attachment
    // happens through addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_subtitle_color_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentSubtitleColorLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    missingId: {
      // Ids are tried in declaration order, and each break leaves id at the id that failed. When
      // several views are missing, this order decides which one the exception names.
      id = R.id.add_color;
      AndColorView addColor = ViewBindings.findChildViewById(rootView, id);
      if (addColor == null) {
        break missingId;
      }

      id = R.id.colorHue;
      ColorPickerHuePanelView colorHue = ViewBindings.findChildViewById(rootView, id);
      if (colorHue == null) {
        break missingId;
      }

      id = R.id.extract_color_view;
      ExtractColorView extractColorView = ViewBindings.findChildViewById(rootView, id);
      if (extractColorView == null) {
        break missingId;
      }

      id = R.id.hsv_text_select;
      LinearLayout hsvTextSelect = ViewBindings.findChildViewById(rootView, id);
      if (hsvTextSelect == null) {
        break missingId;
      }

      id = R.id.text_select_view;
      TextSelectView textSelectView = ViewBindings.findChildViewById(rootView, id);
      if (textSelectView == null) {
        break missingId;
      }

      id = R.id.tvSure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      return new VemultitrackFragmentSubtitleColorLayoutBinding((RelativeLayout) rootView, addColor,
          colorHue, extractColorView, hsvTextSelect, textSelectView, tvSure);
    }
    // getResourceName yields package:type/entry. A tree lacking only extract_color_view therefore
    // produces a message ending in id/extract_color_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
