/*
 * Binds the vemultitrack_id_card_layout resource to typed references for its eleven named child
 * views under a ConstraintLayout root. Callers either go through one of the two inflate overloads,
 * which both end in bind, or hand an already inflated root straight to bind. bind looks up every
 * child id in a fixed order. It either builds the binding with all of them or throws on the first
 * one that is absent, so a constructed instance never holds a null view reference.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.noober.background.view.BLEditText;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;

public final class VemultitrackIdCardLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final TextView changeIdCardTv;

  @NonNull
  public final BLTextView idcardClearTv;

  @NonNull
  public final EditText idcardEt;

  @NonNull
  public final BLEditText idcardIntroEd;

  @NonNull
  public final BLTextView idcardSaveTv;

  @NonNull
  public final BLLinearLayout inputNameLayout;

  @NonNull
  public final ImageView ivNameSw;

  @NonNull
  public final ImageView ivTextSelect;

  @NonNull
  public final RecyclerView recyclerViewIdCard;

  @NonNull
  public final TextView selectTv;

  /**
   * Private, so instances only come from bind, which has already checked that each argument was
   * found.
   */
  private VemultitrackIdCardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull TextView changeIdCardTv,
      @NonNull BLTextView idcardClearTv, @NonNull EditText idcardEt,
      @NonNull BLEditText idcardIntroEd, @NonNull BLTextView idcardSaveTv,
      @NonNull BLLinearLayout inputNameLayout, @NonNull ImageView ivNameSw,
      @NonNull ImageView ivTextSelect, @NonNull RecyclerView recyclerViewIdCard,
      @NonNull TextView selectTv) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.changeIdCardTv = changeIdCardTv;
    this.idcardClearTv = idcardClearTv;
    this.idcardEt = idcardEt;
    this.idcardIntroEd = idcardIntroEd;
    this.idcardSaveTv = idcardSaveTv;
    this.inputNameLayout = inputNameLayout;
    this.ivNameSw = ivNameSw;
    this.ivTextSelect = ivTextSelect;
    this.recyclerViewIdCard = recyclerViewIdCard;
    this.selectTv = selectTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemultitrackIdCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemultitrackIdCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build the root's layout
    // parameters from the parent, while the actual attach is left to the next step.
    View root = inflater.inflate(R.layout.vemultitrack_id_card_layout, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemultitrackIdCardLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in declaration order, so if both idcard_et and select_tv are absent, only
    // idcard_et is reported.
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.change_id_card_tv;
      TextView changeIdCardTv = ViewBindings.findChildViewById(rootView, id);
      if (changeIdCardTv == null) {
        break missingId;
      }

      id = R.id.idcard_clear_tv;
      BLTextView idcardClearTv = ViewBindings.findChildViewById(rootView, id);
      if (idcardClearTv == null) {
        break missingId;
      }

      id = R.id.idcard_et;
      EditText idcardEt = ViewBindings.findChildViewById(rootView, id);
      if (idcardEt == null) {
        break missingId;
      }

      id = R.id.idcard_intro_ed;
      BLEditText idcardIntroEd = ViewBindings.findChildViewById(rootView, id);
      if (idcardIntroEd == null) {
        break missingId;
      }

      id = R.id.idcard_save_tv;
      BLTextView idcardSaveTv = ViewBindings.findChildViewById(rootView, id);
      if (idcardSaveTv == null) {
        break missingId;
      }

      id = R.id.input_name_layout;
      BLLinearLayout inputNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputNameLayout == null) {
        break missingId;
      }

      id = R.id.ivNameSw;
      ImageView ivNameSw = ViewBindings.findChildViewById(rootView, id);
      if (ivNameSw == null) {
        break missingId;
      }

      id = R.id.ivTextSelect;
      ImageView ivTextSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivTextSelect == null) {
        break missingId;
      }

      id = R.id.recyclerView_id_card;
      RecyclerView recyclerViewIdCard = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewIdCard == null) {
        break missingId;
      }

      id = R.id.select_tv;
      TextView selectTv = ViewBindings.findChildViewById(rootView, id);
      if (selectTv == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // ends in ClassCastException rather than the missing-view error.
      return new VemultitrackIdCardLayoutBinding((ConstraintLayout) rootView, buttonsLayout,
          changeIdCardTv, idcardClearTv, idcardEt, idcardIntroEd, idcardSaveTv, inputNameLayout,
          ivNameSw, ivTextSelect, recyclerViewIdCard, selectTv);
    }
    // Only reached through a break, so id holds the first absent id; getResourceName turns it into
    // its full package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
