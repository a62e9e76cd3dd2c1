/*
 * Binds the five CaptionLayoutView options of the caption text layout chooser below a LinearLayout
 * root, finding each once and failing with the name of the first one absent. inflate builds the
 * tree and hands it to bind, and a successful bind is the only path to an instance, so its five
 * public fields are never null.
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
import com.pelvovik.ui.CaptionLayoutView;

/**
 * Binding for vemultitrack_fragment_caption_text_layout (the caption layout chooser: single, double, marquee, vertical and free).
 */
public final class VemultitrackFragmentCaptionTextLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CaptionLayoutView layoutDouble;

  @NonNull
  public final CaptionLayoutView layoutFree;

  @NonNull
  public final CaptionLayoutView layoutMarquee;

  @NonNull
  public final CaptionLayoutView layoutSingle;

  @NonNull
  public final CaptionLayoutView layoutVer;

  /**
   * Reached only from bind, after all five lookups returned views.
   */
  private VemultitrackFragmentCaptionTextLayoutBinding(@NonNull LinearLayout rootView, @NonNull CaptionLayoutView layoutDouble, @NonNull CaptionLayoutView layoutFree, @NonNull CaptionLayoutView layoutMarquee, @NonNull CaptionLayoutView layoutSingle, @NonNull CaptionLayoutView layoutVer) {
    this.rootView = rootView;
    this.layoutDouble = layoutDouble;
    this.layoutFree = layoutFree;
    this.layoutMarquee = layoutMarquee;
    this.layoutSingle = layoutSingle;
    this.layoutVer = layoutVer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentCaptionTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentCaptionTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent sizes the root through its layout parameters without the inflater attaching it.
    // addView then attaches it when asked, and bind still gets the root itself.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_caption_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentCaptionTextLayoutBinding bind(@NonNull View rootView) {
    // Holds the id tried last; after a break it names the missing view.
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      // Checked in the order double, free, marquee, single, vertical; if both layoutMarquee and
      // layoutVer are absent, only marquee is reported because the search stops there.
      id = R.id.layoutDouble;
      CaptionLayoutView layoutDouble = ViewBindings.findChildViewById(rootView, id);
      if (layoutDouble == null) {
        break missingId;
      }

      id = R.id.layoutFree;
      CaptionLayoutView layoutFree = ViewBindings.findChildViewById(rootView, id);
      if (layoutFree == null) {
        break missingId;
      }

      id = R.id.layoutMarquee;
      CaptionLayoutView layoutMarquee = ViewBindings.findChildViewById(rootView, id);
      if (layoutMarquee == null) {
        break missingId;
      }

      id = R.id.layoutSingle;
      CaptionLayoutView layoutSingle = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingle == null) {
        break missingId;
      }

      id = R.id.layoutVer;
      CaptionLayoutView layoutVer = ViewBindings.findChildViewById(rootView, id);
      if (layoutVer == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a wrong root class surfaces as ClassCastException
      // only when every child was found.
      return new VemultitrackFragmentCaptionTextLayoutBinding((LinearLayout) rootView, layoutDouble, layoutFree, layoutMarquee, layoutSingle, layoutVer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
