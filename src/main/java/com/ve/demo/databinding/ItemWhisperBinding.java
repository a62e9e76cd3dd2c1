/*
 * Binds the item_whisper resource: a LinearLayout root with a download ImageView, a
 * CapitalizedTextView called name, a tick ImageView and a description TextView. inflate creates
 * the view and delegates to bind. bind resolves the four children in that order and throws naming
 * the first id it cannot find. The bound views are kept in final fields.
 */
package com.ve.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ve.demo.R;
import com.ve.demo.asr.CapitalizedTextView;

public final class ItemWhisperBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView download;

  @NonNull
  public final CapitalizedTextView name;

  @NonNull
  public final ImageView tick;

  @NonNull
  public final TextView tvDesc;

  /**
   * Stores the four children and the root exactly as passed, with no checks.
   */
  public ItemWhisperBinding(@NonNull LinearLayout rootView, @NonNull ImageView download,
      @NonNull CapitalizedTextView name, @NonNull ImageView tick, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.download = download;
    this.name = name;
    this.tick = tick;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhisperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is the row root and not the parent.
    View root = inflater.inflate(R.layout.item_whisper, parent, false);
    // When this flag is set, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhisperBinding bind(@NonNull View rootView) {
    // Holds the id being resolved, so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.download;
      ImageView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.name;
      // name must be a CapitalizedTextView in the layout. A view of another type under this id
      // would fail at this assignment with a ClassCastException.
      CapitalizedTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tick;
      ImageView tick = ViewBindings.findChildViewById(rootView, id);
      if (tick == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four children are found.
      return new ItemWhisperBinding((LinearLayout) rootView, download, name, tick, tvDesc);
    }
    // Builds the readable resource name of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
