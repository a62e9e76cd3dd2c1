/*
 * Gives typed access to the views of the vemultitrack_id_card_change_layout layout: a button row,
 * two BLTextView views, a RecyclerView and a text view under a LinearLayout root. inflate builds
 * the tree and passes it to bind. bind checks five ids in order and either builds the holder or
 * throws naming the first missing id.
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
import com.noober.background.view.BLTextView;

public final class VemultitrackIdCardChangeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by searching all descendants of the root, so the other views may be nested inside this
   * row; bind does not check how they are nested.
   */
  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final BLTextView idcardCancelTv;

  /**
   * bind only locates the RecyclerView. Its adapter and layout manager are set outside this class.
   */
  @NonNull
  public final RecyclerView idcardChangeRecyclerview;

  @NonNull
  public final BLTextView idcardCommitTv;

  @NonNull
  public final TextView idcardEmptyTv;

  private VemultitrackIdCardChangeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull BLTextView idcardCancelTv,
      @NonNull RecyclerView idcardChangeRecyclerview, @NonNull BLTextView idcardCommitTv,
      @NonNull TextView idcardEmptyTv) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.idcardCancelTv = idcardCancelTv;
    this.idcardChangeRecyclerview = idcardChangeRecyclerview;
    this.idcardCommitTv = idcardCommitTv;
    this.idcardEmptyTv = idcardEmptyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackIdCardChangeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackIdCardChangeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it. With
    // false, the parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.vemultitrack_id_card_change_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackIdCardChangeLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.idcard_cancel_tv;
      BLTextView idcardCancelTv = ViewBindings.findChildViewById(rootView, id);
      if (idcardCancelTv == null) {
        break missingId;
      }

      id = R.id.idcard_change_recyclerview;
      RecyclerView idcardChangeRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (idcardChangeRecyclerview == null) {
        break missingId;
      }

      id = R.id.idcard_commit_tv;
      BLTextView idcardCommitTv = ViewBindings.findChildViewById(rootView, id);
      if (idcardCommitTv == null) {
        break missingId;
      }

      id = R.id.idcard_empty_tv;
      TextView idcardEmptyTv = ViewBindings.findChildViewById(rootView, id);
      if (idcardEmptyTv == null) {
        break missingId;
      }

      return new VemultitrackIdCardChangeLayoutBinding((LinearLayout) rootView, buttonsLayout,
          idcardCancelTv, idcardChangeRecyclerview, idcardCommitTv, idcardEmptyTv);
    }
    // For example, a layout lacking idcard_commit_tv but holding the three views looked up before
    // it yields a message ending in id/idcard_commit_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
