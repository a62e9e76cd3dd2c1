/*
 * Binds the vemusic_import_video_layout. inflate loads it, and bind fetches the import button and
 * the RecyclerView and pairs them with the LinearLayout root. The ids btnImport and rvData are the
 * ones the file import layout uses, so both bindings expose the same fields. bind throws a
 * NullPointerException with the resource name of whichever view is absent.
 */
package com.dalrivio.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for vemusic_import_video_layout: audio taken from videos and the import button.
 */
public final class VemusicImportVideoLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found under id btnImport from the music module's resources. If it is missing, bind fails
   * before any binding is built.
   */
  @NonNull
  public final Button btnImport;

  @NonNull
  public final RecyclerView recyclerView;

  public VemusicImportVideoLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnImport, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnImport = btnImport;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemusicImportVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the root. With attachToParent true, the root is added by addView,
   * which then needs parent to be non-null.
   */
  @NonNull
  public static VemusicImportVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.dalrivio.music.R.layout.vemusic_import_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemusicImportVideoLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.dalrivio.music.R.id.btnImport;
      Button btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.rvData;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new VemusicImportVideoLayoutBinding((LinearLayout) rootView, btnImport, recyclerView);
    }
    // Reached only through a break, so id is the first lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
