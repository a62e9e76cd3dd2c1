/*
 * Gives typed access to the views of the vemultitrack_fragment_tts layout: an image view, a text
 * view and three ViewStub placeholders under a RelativeLayout root. inflate builds the tree and
 * hands its root to bind. bind checks five ids in order and either returns the holder or throws
 * naming the first missing id. The stub fields refer to the stubs themselves, not to whatever they
 * later inflate.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

public final class VemultitrackFragmentTtsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnSure;

  @NonNull
  public final TextView tvTitle;

  /**
   * A ViewStub removes itself from its parent when inflated. After that this field refers to the
   * detached stub, and the produced view is only available from the stub's inflate() return value.
   */
  @NonNull
  public final ViewStub vStubEdge;

  @NonNull
  public final ViewStub vStubEdgeAdjust;

  @NonNull
  public final ViewStub vStubEdgeLanguage;

  private VemultitrackFragmentTtsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnSure, @NonNull TextView tvTitle, @NonNull ViewStub vStubEdge,
      @NonNull ViewStub vStubEdgeAdjust, @NonNull ViewStub vStubEdgeLanguage) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.tvTitle = tvTitle;
    this.vStubEdge = vStubEdge;
    this.vStubEdgeAdjust = vStubEdgeAdjust;
    this.vStubEdgeLanguage = vStubEdgeLanguage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentTtsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentTtsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for LayoutParams only; attachment is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_tts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentTtsBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.btnSure;
      ImageView btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vStubEdge;
      // The lookup expects the stub itself. Once a ViewStub has inflated it leaves the tree, so
      // binding after that point no longer finds a ViewStub under this id.
      ViewStub vStubEdge = ViewBindings.findChildViewById(rootView, id);
      if (vStubEdge == null) {
        break missingId;
      }

      id = R.id.vStubEdgeAdjust;
      ViewStub vStubEdgeAdjust = ViewBindings.findChildViewById(rootView, id);
      if (vStubEdgeAdjust == null) {
        break missingId;
      }

      id = R.id.vStubEdgeLanguage;
      ViewStub vStubEdgeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (vStubEdgeLanguage == null) {
        break missingId;
      }

      return new VemultitrackFragmentTtsBinding((RelativeLayout) rootView, btnSure, tvTitle,
          vStubEdge, vStubEdgeAdjust, vStubEdgeLanguage);
    }
    // id holds the lookup that broke out, for example vStubEdgeAdjust if only that stub were
    // absent, and getResourceName renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
