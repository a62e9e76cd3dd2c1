/*
 * Holds the seven views of vemusic_fragment_search under a LinearLayout root. inflate builds the
 * layout unattached, adds it to the parent only when asked, and calls bind. bind looks up each
 * view by id in a fixed order and stops at the first missing one, throwing a NullPointerException
 * that names its resource. Several fields differ from their ids, so map a field to its id by
 * reading bind rather than by name.
 */
package com.dalrivio.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for vemusic_fragment_search: search: the field, the history tags and the results.
 */
public final class VemusicFragmentSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final ImageView btnClearHistory;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout historyLayout;

  @NonNull
  public final RecyclerView rvResult;

  @NonNull
  public final FrameLayout searchResultLayout;

  @NonNull
  public final LinearLayout tagContainer;

  public VemusicFragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack, @NonNull ImageView btnClearHistory, @NonNull EditText etSearch, @NonNull LinearLayout historyLayout, @NonNull RecyclerView rvResult, @NonNull FrameLayout searchResultLayout, @NonNull LinearLayout tagContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClearHistory = btnClearHistory;
    this.etSearch = etSearch;
    this.historyLayout = historyLayout;
    this.rvResult = rvResult;
    this.searchResultLayout = searchResultLayout;
    this.tagContainer = tagContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemusicFragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VemusicFragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout's own root. A null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(com.dalrivio.music.R.layout.vemusic_fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemusicFragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first view not found.
    missingId: {
      // btnBack is the view with id tvCancel.
      id = com.dalrivio.music.R.id.tvCancel;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // btnClearHistory is the view with id ivDelete.
      id = com.dalrivio.music.R.id.ivDelete;
      ImageView btnClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnClearHistory == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.historyLayout;
      LinearLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }

      // This id comes from the common module's R class, not the music module's.
      id = com.dalrivio.common.R.id.rvResult;
      RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
      if (rvResult == null) {
        break missingId;
      }

      // searchResultLayout is the FrameLayout with id dataLayout.
      id = com.dalrivio.music.R.id.dataLayout;
      FrameLayout searchResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchResultLayout == null) {
        break missingId;
      }

      // tagContainer is the view with id flexBox, typed here as a LinearLayout.
      id = com.dalrivio.music.R.id.flexBox;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new VemusicFragmentSearchBinding((LinearLayout) rootView, btnBack, btnClearHistory, etSearch, historyLayout, rvResult, searchResultLayout, tagContainer);
    }
    // getResourceName gives the missing view's full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
