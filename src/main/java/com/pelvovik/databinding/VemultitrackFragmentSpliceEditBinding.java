/*
 * Gives typed access to the views of the vemultitrack_fragment_splice_edit layout. The inflate
 * overloads build the view tree and pass its root to bind, and bind can also be called on a tree
 * inflated elsewhere. bind looks up nine child ids in a fixed order. It either returns an instance
 * holding every one of them or throws an exception naming the first id it could not find. All
 * fields point into the one tree returned by getRoot.
 */
package com.pelvovik.databinding;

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

import com.pelvovik.R;

public final class VemultitrackFragmentSpliceEditBinding implements ViewBinding {
  /**
   * The layout's top view, exposed through getRoot. bind casts the view it is given to
   * LinearLayout, so a tree with any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnOriginalVoice;

  @NonNull
  public final TextView btnRepeat;

  @NonNull
  public final ImageView btnSure;

  @NonNull
  public final TextView btnTrim;

  @NonNull
  public final TextView lr;

  @NonNull
  public final TextView replace;

  @NonNull
  public final TextView rotate;

  @NonNull
  public final TextView tb;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded; that is what
   * lets each public field be non-null.
   */
  private VemultitrackFragmentSpliceEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnOriginalVoice, @NonNull TextView btnRepeat, @NonNull ImageView btnSure,
      @NonNull TextView btnTrim, @NonNull TextView lr, @NonNull TextView replace,
      @NonNull TextView rotate, @NonNull TextView tb, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOriginalVoice = btnOriginalVoice;
    this.btnRepeat = btnRepeat;
    this.btnSure = btnSure;
    this.btnTrim = btnTrim;
    this.lr = lr;
    this.replace = replace;
    this.rotate = rotate;
    this.tb = tb;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackFragmentSpliceEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackFragmentSpliceEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false lets the inflater build LayoutParams for
    // the parent's type, and attachment is left to the next step. When attachToParent is true the
    // parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.vemultitrack_fragment_splice_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackFragmentSpliceEditBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.btnOriginalVoice;
      // findChildViewById searches the descendants of rootView but not rootView itself. A null
      // result breaks out of the labelled block with id still holding the id just tried.
      TextView btnOriginalVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnOriginalVoice == null) {
        break missingId;
      }

      id = R.id.btnRepeat;
      TextView btnRepeat = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeat == null) {
        break missingId;
      }

      id = R.id.btnSure;
      ImageView btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.btnTrim;
      TextView btnTrim = ViewBindings.findChildViewById(rootView, id);
      if (btnTrim == null) {
        break missingId;
      }

      id = R.id.lr;
      TextView lr = ViewBindings.findChildViewById(rootView, id);
      if (lr == null) {
        break missingId;
      }

      id = R.id.replace;
      TextView replace = ViewBindings.findChildViewById(rootView, id);
      if (replace == null) {
        break missingId;
      }

      id = R.id.rotate;
      TextView rotate = ViewBindings.findChildViewById(rootView, id);
      if (rotate == null) {
        break missingId;
      }

      id = R.id.tb;
      TextView tb = ViewBindings.findChildViewById(rootView, id);
      if (tb == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new VemultitrackFragmentSpliceEditBinding((LinearLayout) rootView, btnOriginalVoice,
          btnRepeat, btnSure, btnTrim, lr, replace, rotate, tb, tvTitle);
    }
    // getResourceName turns the int id into a package:type/entry string. If btnRepeat were the
    // first missing view, the message would end in id/btnRepeat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
