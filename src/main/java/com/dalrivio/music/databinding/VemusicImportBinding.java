/*
 * Gives typed, final references to the views of the vemusic_import layout, so callers need no
 * findViewById. inflate loads the layout and hands its root to bind. bind looks up four radio
 * buttons and a frame container, then builds the binding, or throws if any of them is absent.
 * getRoot returns the LinearLayout root. The container id comes from the com.dalrivio.common
 * resources, and the button ids come from the music module's own resources.
 */
package com.dalrivio.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for vemusic_import: the import tab: four source buttons over the page of the chosen source.
 */
public final class VemusicImportBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so a root of another type fails with a
   * ClassCastException, but only after all five children were found.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found under the id rbImportFile. Field names and layout ids differ here, as for btnStore
   * (rbStore) and btnUrl (urlDownload).
   */
  @NonNull
  public final RadioButton btnFile;

  @NonNull
  public final RadioButton btnStore;

  @NonNull
  public final RadioButton btnUrl;

  @NonNull
  public final RadioButton btnVideo;

  @NonNull
  public final FrameLayout fragmentContainer;

  public VemusicImportBinding(@NonNull LinearLayout rootView, @NonNull RadioButton btnFile, @NonNull RadioButton btnStore, @NonNull RadioButton btnUrl, @NonNull RadioButton btnVideo, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.btnFile = btnFile;
    this.btnStore = btnStore;
    this.btnUrl = btnUrl;
    this.btnVideo = btnVideo;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemusicImportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the root, so parent only supplies layout params. When
   * attachToParent is true, the root is added through addView, which needs a non-null parent.
   */
  @NonNull
  public static VemusicImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.dalrivio.music.R.layout.vemusic_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemusicImportBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching. A break out of this labeled block therefore leaves
    // id naming the first view that was not found, and the code after the block reports it.
    missingId: {
      id = com.dalrivio.music.R.id.rbImportFile;
      RadioButton btnFile = ViewBindings.findChildViewById(rootView, id);
      if (btnFile == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.rbStore;
      RadioButton btnStore = ViewBindings.findChildViewById(rootView, id);
      if (btnStore == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.urlDownload;
      RadioButton btnUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnUrl == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.rbImportVideo;
      RadioButton btnVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo == null) {
        break missingId;
      }

      id = com.dalrivio.common.R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new VemusicImportBinding((LinearLayout) rootView, btnFile, btnStore, btnUrl, btnVideo, fragmentContainer);
    }
    // For example, if rbStore is absent, the lookups stop there and the message ends in that id's
    // full resource name, in the form com.dalrivio.music:id/rbStore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
