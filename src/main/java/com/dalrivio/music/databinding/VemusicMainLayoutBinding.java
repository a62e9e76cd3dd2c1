/*
 * Binds the vemusic_main_layout, a RelativeLayout root over six views. inflate loads the layout,
 * and bind looks each view up and returns them in one immutable binding. Lookups run in the order
 * fragmentParent, ivClose, ivSearch, mainContent, tabLayout, viewpager2. The first that comes back
 * null stops bind with a NullPointerException naming its id. The TabLayout and ViewPager2 are only
 * handed over here; nothing in this class links tabs to pages.
 */
package com.dalrivio.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for vemusic_main_layout: the picker screen: close and search icons, the tabs over their pages, and the search page holder.
 */
public final class VemusicMainLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentParent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * ViewPager2 comes from androidx, a separate library from the Material TabLayout beside it. The
   * layout must hold both, under the ids tabLayout and viewpager2.
   */
  @NonNull
  public final ViewPager2 viewpager2;

  public VemusicMainLayoutBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout fragmentParent, @NonNull ImageView ivClose, @NonNull ImageView ivSearch, @NonNull LinearLayout mainContent, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewpager2) {
    this.rootView = rootView;
    this.fragmentParent = fragmentParent;
    this.ivClose = ivClose;
    this.ivSearch = ivSearch;
    this.mainContent = mainContent;
    this.tabLayout = tabLayout;
    this.viewpager2 = viewpager2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemusicMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without letting the inflater attach the root. With attachToParent true, the root is
   * added with addView, so parent must then be non-null.
   */
  @NonNull
  public static VemusicMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.dalrivio.music.R.layout.vemusic_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemusicMainLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search is what lets the code after the block name the missing view.
    // Reordering the lookups changes which id is reported when several views are absent.
    missingId: {
      id = com.dalrivio.music.R.id.fragmentParent;
      FrameLayout fragmentParent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentParent == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.mainContent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.viewpager2;
      ViewPager2 viewpager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewpager2 == null) {
        break missingId;
      }

      // The cast of the root to RelativeLayout is the last step, so a root of another type fails
      // only after every child was found.
      return new VemusicMainLayoutBinding((RelativeLayout) rootView, fragmentParent, ivClose, ivSearch, mainContent, tabLayout, viewpager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
