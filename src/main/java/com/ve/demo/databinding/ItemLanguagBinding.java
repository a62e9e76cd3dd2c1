/*
 * Binds the item_languag resource: a LinearLayout root with a TextView called name, a
 * RelativeLayout called rlLanguage and an ImageView called tick. inflate builds the tree detached,
 * attaches it if asked, and passes the root to bind. bind resolves the three children in that
 * order and throws naming the first absent id.
 */
package com.ve.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ve.demo.R;

public final class ItemLanguagBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout rlLanguage;

  @NonNull
  public final ImageView tick;

  /**
   * Only stores the views; it performs no null checks of its own.
   */
  public ItemLanguagBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull RelativeLayout rlLanguage, @NonNull ImageView tick) {
    this.rootView = rootView;
    this.name = name;
    this.rlLanguage = rlLanguage;
    this.tick = tick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the item's own root, which bind requires.
    View root = inflater.inflate(R.layout.item_languag, parent, false);
    // parent must not be null when this branch runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguagBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, read by the throw below after a break.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rlLanguage;
      RelativeLayout rlLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rlLanguage == null) {
        break missingId;
      }

      id = R.id.tick;
      ImageView tick = ViewBindings.findChildViewById(rootView, id);
      if (tick == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only once name, rlLanguage and tick have all been found.
      return new ItemLanguagBinding((LinearLayout) rootView, name, rlLanguage, tick);
    }
    // A missing tick, for example, produces a message ending in id/tick.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
