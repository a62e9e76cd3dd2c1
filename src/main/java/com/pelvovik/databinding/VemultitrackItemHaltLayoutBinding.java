/*
 * Wraps one pause row of the filler-word list. inflate creates the row's views and bind finds its
 * three children by id: the message, time and type views. bind throws, naming the first id it
 * could not find, instead of returning a partly filled binding. The row's root must be a
 * LinearLayout, because bind casts it to one.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.fragment.subtitle.identify.widget.ClearTextView;

/**
 * Binding for vemultitrack_item_halt_layout (one pause row of the filler-word list: time, type and a message that can be marked for clearing).
 */
public final class VemultitrackItemHaltLayoutBinding implements ViewBinding {
  /**
   * The row's root view, handed out through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ClearTextView, so the layout's tvMsg element has to be that view type for the
   * lookup result to fit.
   */
  @NonNull
  public final ClearTextView tvMsg;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  private VemultitrackItemHaltLayoutBinding(@NonNull LinearLayout rootView, @NonNull ClearTextView tvMsg, @NonNull TextView tvTime, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.tvMsg = tvMsg;
    this.tvTime = tvTime;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Gives no parent, so the row gets no layout parameters until it is added somewhere.
   */
  @NonNull
  public static VemultitrackItemHaltLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackItemHaltLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards makes the returned view the row's own
    // root in every case.
    View root = inflater.inflate(R.layout.vemultitrack_item_halt_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackItemHaltLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the exception can name it.
    int id;
    // A missing child leaves the block early; its resource name goes into the exception.
    missingId: {
      id = R.id.tvMsg;
      ClearTextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Reached only when all three children exist.
      return new VemultitrackItemHaltLayoutBinding((LinearLayout) rootView, tvMsg, tvTime, tvType);
    }
    // If tvType is absent, for example, the message ends with the resource name of R.id.tvType.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
