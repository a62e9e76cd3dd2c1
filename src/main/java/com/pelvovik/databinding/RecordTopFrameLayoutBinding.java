/*
 * Holds the record_top_frame_layout tree, a FrameLayout root with its waiting_text TextView.
 * Callers inflate once, then reach the root through getRoot and the TextView through waitingText.
 * bind fails fast if the TextView is not found under the root.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

public final class RecordTopFrameLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView waitingText;

  private RecordTopFrameLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView waitingText) {
    this.rootView = rootView;
    this.waitingText = waitingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordTopFrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordTopFrameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.record_top_frame_layout, parent, false);
    // With attachToParent true, the root is added as the last child of parent, and the returned
    // binding still points at that same root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordTopFrameLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    missingId: {
      id = R.id.waiting_text;
      // The lookup searches the views below rootView, so the root itself never matches
      // waiting_text.
      TextView waitingText = ViewBindings.findChildViewById(rootView, id);
      if (waitingText == null) {
        break missingId;
      }

      // Every call builds a new holder, so binding the same root twice gives two holders over the
      // same views.
      return new RecordTopFrameLayoutBinding((FrameLayout) rootView, waitingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
