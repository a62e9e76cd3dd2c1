/*
 * Holds typed references to the views of the vemultitrack_caption_effect_jump layout, found once
 * when the binding is built. inflate creates the layout and hands it to bind; bind looks up five
 * children by id, wraps the two included layouts in their own bindings, and throws with the
 * resource name of the first missing child. Callers then reach the views through the public fields
 * and the root through getRoot.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

/**
 * Binding for vemultitrack_caption_effect_jump (the jump-effect panel of a caption: effect list, scale bar, the shared menu row and a loading view).
 */
public final class VemultitrackCaptionEffectJumpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout barLayout;

  /**
   * An included layout, so it is exposed as its own binding rather than as a plain view.
   */
  @NonNull
  public final VemultitrackLoadingLayoutBinding loadingLayout;

  @NonNull
  public final VemultitrackCaptionEffectMenuLayoutBinding menuLayout;

  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final SeekBar seekbar;

  private VemultitrackCaptionEffectJumpBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout barLayout, @NonNull VemultitrackLoadingLayoutBinding loadingLayout, @NonNull VemultitrackCaptionEffectMenuLayoutBinding menuLayout, @NonNull RecyclerView rvData, @NonNull SeekBar seekbar) {
    this.rootView = rootView;
    this.barLayout = barLayout;
    this.loadingLayout = loadingLayout;
    this.menuLayout = menuLayout;
    this.rvData = rvData;
    this.seekbar = seekbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackCaptionEffectJumpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackCaptionEffectJumpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout parameters without adding
    // the view; the add is done explicitly below.
    View root = inflater.inflate(R.layout.vemultitrack_caption_effect_jump, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, so the two must be passed together.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackCaptionEffectJumpBinding bind(@NonNull View rootView) {
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      id = R.id.bar_layout;
      LinearLayout barLayout = ViewBindings.findChildViewById(rootView, id);
      if (barLayout == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // Binding the include checks its own children too, so a view missing inside the loading
      // layout throws from this line with that layout's own message.
      VemultitrackLoadingLayoutBinding binding_loadingLayout = VemultitrackLoadingLayoutBinding.bind(loadingLayout);

      id = R.id.menu_layout;
      View menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }
      VemultitrackCaptionEffectMenuLayoutBinding binding_menuLayout = VemultitrackCaptionEffectMenuLayoutBinding.bind(menuLayout);

      id = R.id.rvData;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new VemultitrackCaptionEffectJumpBinding((LinearLayout) rootView, barLayout, binding_loadingLayout, binding_menuLayout, rvData, seekbar);
    }
    // getResourceName yields the package:type/entry form, so the message names the absent view,
    // e.g. its id/rvData entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
