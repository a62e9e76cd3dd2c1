/*
 * Binds the vemultitrack_input_text_layout resource, whose LinearLayout root holds an EditText and
 * two ImageViews looked up by id. The two inflate overloads funnel into bind, which resolves
 * et_subtitle, input_save and iv_clear in that order. It returns a binding only when all three are
 * present and otherwise throws with the first absent id's resource name.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

public final class VemultitrackInputTextLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSubtitle;

  @NonNull
  public final ImageView inputSave;

  @NonNull
  public final ImageView ivClear;

  private VemultitrackInputTextLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSubtitle, @NonNull ImageView inputSave, @NonNull ImageView ivClear) {
    this.rootView = rootView;
    this.etSubtitle = etSubtitle;
    this.inputSave = inputSave;
    this.ivClear = ivClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackInputTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout parameters from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackInputTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vemultitrack_input_text_layout, parent, false);
    // addView is called directly on parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackInputTextLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.et_subtitle;
      EditText etSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (etSubtitle == null) {
        break missingId;
      }

      id = R.id.input_save;
      ImageView inputSave = ViewBindings.findChildViewById(rootView, id);
      if (inputSave == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      return new VemultitrackInputTextLayoutBinding((LinearLayout) rootView, etSubtitle, inputSave,
          ivClear);
    }
    // Only reached via break, with id left at the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
