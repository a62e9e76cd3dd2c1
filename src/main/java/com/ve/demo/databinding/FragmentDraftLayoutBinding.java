/*
 * Gives typed access to the views of the fragment_draft_layout resource, so callers do not have to
 * look each one up again. inflate builds the view tree and passes its root to bind. bind looks up
 * each required child by id and stops at the first one that is absent. It then either builds an
 * instance holding all twelve children plus the FrameLayout root, or throws an exception naming
 * the missing id. The fields are final and set once in the constructor, so a binding always refers
 * to the tree it was built from.
 */
package com.ve.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ve.demo.R;
import com.ve.demo.ui.TabView;

public final class FragmentDraftLayoutBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final TabView backup;

  @NonNull
  public final TextView backups;

  @NonNull
  public final TextView batchManagement;

  @NonNull
  public final FrameLayout fragment;

  @NonNull
  public final LinearLayout llDraftMenu;

  @NonNull
  public final TabView localDraft;

  @NonNull
  public final TabView localDraftShortVideo;

  @NonNull
  public final TabView localDraftTemplate;

  @NonNull
  public final TextView numDraft;

  @NonNull
  public final TextView tvDraft;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Stores the references as given without checking them. The NonNull annotations only state the
   * contract, so callers other than bind must supply real views themselves.
   */
  public FragmentDraftLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView backIv, @NonNull TabView backup, @NonNull TextView backups,
      @NonNull TextView batchManagement, @NonNull FrameLayout fragment,
      @NonNull LinearLayout llDraftMenu, @NonNull TabView localDraft,
      @NonNull TabView localDraftShortVideo, @NonNull TabView localDraftTemplate,
      @NonNull TextView numDraft, @NonNull TextView tvDraft, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.backup = backup;
    this.backups = backups;
    this.batchManagement = batchManagement;
    this.fragment = fragment;
    this.llDraftMenu = llDraftMenu;
    this.localDraft = localDraft;
    this.localDraftShortVideo = localDraftShortVideo;
    this.localDraftTemplate = localDraftTemplate;
    this.numDraft = numDraft;
    this.tvDraft = tvDraft;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDraftLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root, not the
    // parent. bind needs that root, since it casts it to FrameLayout and searches its children.
    View root = inflater.inflate(R.layout.fragment_draft_layout, parent, false);
    // The parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDraftLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the view that was not
    // found, which lets the error message below report it.
    int id;
    // Leaving this labelled block early skips the return and falls through to the throw, so one
    // error path serves all twelve lookups.
    missingId: {
      // The lookups run in field order and stop at the first null. If back_iv is present but both
      // backup and viewpager are missing, only backup is reported.
      id = R.id.back_iv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.backup;
      TabView backup = ViewBindings.findChildViewById(rootView, id);
      if (backup == null) {
        break missingId;
      }

      id = R.id.backups;
      TextView backups = ViewBindings.findChildViewById(rootView, id);
      if (backups == null) {
        break missingId;
      }

      id = R.id.batch_management;
      TextView batchManagement = ViewBindings.findChildViewById(rootView, id);
      if (batchManagement == null) {
        break missingId;
      }

      id = R.id.fragment;
      FrameLayout fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      id = R.id.ll_draft_menu;
      LinearLayout llDraftMenu = ViewBindings.findChildViewById(rootView, id);
      if (llDraftMenu == null) {
        break missingId;
      }

      id = R.id.local_draft;
      TabView localDraft = ViewBindings.findChildViewById(rootView, id);
      if (localDraft == null) {
        break missingId;
      }

      id = R.id.local_draft_short_video;
      TabView localDraftShortVideo = ViewBindings.findChildViewById(rootView, id);
      if (localDraftShortVideo == null) {
        break missingId;
      }

      id = R.id.local_draft_template;
      TabView localDraftTemplate = ViewBindings.findChildViewById(rootView, id);
      if (localDraftTemplate == null) {
        break missingId;
      }

      id = R.id.numDraft;
      TextView numDraft = ViewBindings.findChildViewById(rootView, id);
      if (numDraft == null) {
        break missingId;
      }

      id = R.id.tvDraft;
      TextView tvDraft = ViewBindings.findChildViewById(rootView, id);
      if (tvDraft == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with a ClassCastException, not with the
      // missing-view error.
      return new FragmentDraftLayoutBinding((FrameLayout) rootView, backIv, backup, backups,
          batchManagement, fragment, llDraftMenu, localDraft, localDraftShortVideo,
          localDraftTemplate, numDraft, tvDraft, viewpager);
    }
    // getResourceName turns the numeric id into its package:type/name form. A missing backup view
    // therefore gives a message ending in id/backup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
