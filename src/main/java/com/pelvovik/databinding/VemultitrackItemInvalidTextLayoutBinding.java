/*
 * Wraps one caption row of the filler-word list. bind looks up the inner RecyclerView and then the
 * time view by id, and throws for the first one it cannot find. The binding keeps both views so
 * they are not looked up again. The row's root is expected to be a LinearLayout.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;

/**
 * Binding for vemultitrack_item_invalid_text_layout (one caption row of the filler-word list: its time and its characters).
 */
public final class VemultitrackItemInvalidTextLayoutBinding implements ViewBinding {
  /**
   * The row's root, exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The row's inner list of items; this class only holds the view, and its contents are set
   * elsewhere.
   */
  @NonNull
  public final RecyclerView rvText;

  @NonNull
  public final TextView tvTime;

  private VemultitrackItemInvalidTextLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvText, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.rvText = rvText;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackItemInvalidTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackItemInvalidTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so this call returns the row's root; parent, when present, only
    // supplies layout parameters unless attachToParent is true.
    View root = inflater.inflate(R.layout.vemultitrack_item_invalid_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackItemInvalidTextLayoutBinding bind(@NonNull View rootView) {
    // Remembers which lookup is running, so a failure can report it.
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      id = R.id.rvText;
      RecyclerView rvText = ViewBindings.findChildViewById(rootView, id);
      if (rvText == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Both lookups succeeded; the cast relies on the row's root being a LinearLayout.
      return new VemultitrackItemInvalidTextLayoutBinding((LinearLayout) rootView, rvText, tvTime);
    }
    // Example: a layout without tvTime gets past rvText, breaks at tvTime, and the message names
    // tvTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
