/*
 * Wraps the views of activity_set_up as fields. inflate hands the layout's root to bind, which
 * looks up each child by ID in declaration order and throws on the first required one missing.
 * Only the menu style row may be absent, which leaves llMenuStyle null.
 */
package com.ve.demo.databinding;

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

import com.ve.demo.R;

/**
 * Binding for activity_set_up: the settings list (version, cache, language, menu style, recognition
 * model) and the two choice panels that replace it.
 */
public final class ActivitySetUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View btnBack;

  @NonNull
  public final View ivClose;

  @NonNull
  public final View llLanguage;

  /**
   * Null when the inflated layout has no rlMenuBar, so callers must check it before use, unlike
   * the other fields.
   */
  @Nullable
  public final View llMenuStyle;

  @NonNull
  public final View llModel;

  @NonNull
  public final View llSetting;

  @NonNull
  public final RecyclerView rvLanguage;

  @NonNull
  public final RecyclerView rvMenuStyle;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvMenuStyle;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvVsn;

  /**
   * Only bind calls this, and every parameter but llMenuStyle has been checked non-null.
   */
  private ActivitySetUpBinding(@NonNull LinearLayout rootView, @NonNull View btnBack, @NonNull View ivClose, @NonNull View llLanguage, @Nullable View llMenuStyle, @NonNull View llModel, @NonNull View llSetting, @NonNull RecyclerView rvLanguage, @NonNull RecyclerView rvMenuStyle, @NonNull TextView tvClear, @NonNull TextView tvLanguage, @NonNull TextView tvMenuStyle, @NonNull TextView tvModel, @NonNull TextView tvVsn) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ivClose = ivClose;
    this.llLanguage = llLanguage;
    this.llMenuStyle = llMenuStyle;
    this.llModel = llModel;
    this.llSetting = llSetting;
    this.rvLanguage = rvLanguage;
    this.rvMenuStyle = rvMenuStyle;
    this.tvClear = tvClear;
    this.tvLanguage = tvLanguage;
    this.tvMenuStyle = tvMenuStyle;
    this.tvModel = tvModel;
    this.tvVsn = tvVsn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root bind expects; the parent,
    // when given, still supplies layout parameters. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_set_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetUpBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup breaks out with id still set to its ID, so the exception below names
    // the first view not found.
    missingId: {
      // Several fields are named apart from their IDs: btnBack is back_iv, ivClose is close,
      // llLanguage is rlLanguage, llSetting is llSetUp, rvLanguage is rcLanguage, tvClear is
      // tvCleanCache, tvVsn is tvVersionNumber.
      id = R.id.back_iv;
      View btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.close;
      View ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rlLanguage;
      View llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.rlMenuBar;
      // No null check here: a missing rlMenuBar does not stop binding, and id is overwritten at
      // once, so this ID never appears in the error.
      View llMenuStyle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.rlModel;
      View llModel = ViewBindings.findChildViewById(rootView, id);
      if (llModel == null) {
        break missingId;
      }

      id = R.id.llSetUp;
      View llSetting = ViewBindings.findChildViewById(rootView, id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.rcLanguage;
      RecyclerView rvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguage == null) {
        break missingId;
      }

      // The menu style list and its label stay required even when their row rlMenuBar is absent.
      id = R.id.rvMenuBar;
      RecyclerView rvMenuStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvMenuStyle == null) {
        break missingId;
      }

      id = R.id.tvCleanCache;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvMenuBar;
      TextView tvMenuStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuStyle == null) {
        break missingId;
      }

      id = R.id.tvModel;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tvVersionNumber;
      TextView tvVsn = ViewBindings.findChildViewById(rootView, id);
      if (tvVsn == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivitySetUpBinding((LinearLayout) rootView, btnBack, ivClose, llLanguage, llMenuStyle, llModel, llSetting, rvLanguage, rvMenuStyle, tvClear, tvLanguage, tvMenuStyle, tvModel, tvVsn);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
