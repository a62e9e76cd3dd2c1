/*
 * Gives typed access to the views of the fragment_home_page_layout resource, with a RelativeLayout
 * as root. inflate creates the tree without attaching it, optionally adds it to the parent, and
 * then delegates to bind. bind resolves twelve children by id in a fixed order. A single missing
 * child aborts binding with a NullPointerException that carries its resource name. Otherwise the
 * found views go into final fields in the same order that the constructor's parameters use.
 */
package com.ve.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;
import com.ve.demo.R;

public final class FragmentHomePageLayoutBinding implements ViewBinding {
  /**
   * The root given to bind, narrowed to RelativeLayout; getRoot returns it.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final BLTextView allBtn;

  @NonNull
  public final AppCompatImageView backBtn;

  @NonNull
  public final RecyclerView rcSort;

  @NonNull
  public final BLLinearLayout recordTakePhotos;

  @NonNull
  public final ImageView setUp;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final BLLinearLayout videoEdit;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final RecyclerView videoRecyclerView;

  @NonNull
  public final ImageView view;

  @NonNull
  public final ImageView view1;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The parameter order matches the order of the lookups in bind. Callers that construct the
   * binding directly must pass the views in this order, because several parameters share a type
   * and a swap would still compile.
   */
  public FragmentHomePageLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull BLTextView allBtn, @NonNull AppCompatImageView backBtn,
      @NonNull RecyclerView rcSort, @NonNull BLLinearLayout recordTakePhotos,
      @NonNull ImageView setUp, @NonNull TextView tvTime, @NonNull BLLinearLayout videoEdit,
      @NonNull FrameLayout videoLayout, @NonNull RecyclerView videoRecyclerView,
      @NonNull ImageView view, @NonNull ImageView view1, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.allBtn = allBtn;
    this.backBtn = backBtn;
    this.rcSort = rcSort;
    this.recordTakePhotos = recordTakePhotos;
    this.setUp = setUp;
    this.tvTime = tvTime;
    this.videoEdit = videoEdit;
    this.videoLayout = videoLayout;
    this.videoRecyclerView = videoRecyclerView;
    this.view = view;
    this.view1 = view1;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomePageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, so bind searches the right tree.
    View root = inflater.inflate(R.layout.fragment_home_page_layout, parent, false);
    // Adding the view by hand gives the same attached result as inflating with true. When this
    // flag is set, the parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomePageLayoutBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so the throw after the block can name the exact id that failed.
    int id;
    missingId: {
      // The first absent child ends the search. The views listed after it are never looked up, and
      // they do not appear in the error.
      id = R.id.all_btn;
      BLTextView allBtn = ViewBindings.findChildViewById(rootView, id);
      if (allBtn == null) {
        break missingId;
      }

      id = R.id.back_btn;
      AppCompatImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.rcSort;
      RecyclerView rcSort = ViewBindings.findChildViewById(rootView, id);
      if (rcSort == null) {
        break missingId;
      }

      id = R.id.record_take_photos;
      BLLinearLayout recordTakePhotos = ViewBindings.findChildViewById(rootView, id);
      if (recordTakePhotos == null) {
        break missingId;
      }

      id = R.id.set_up;
      ImageView setUp = ViewBindings.findChildViewById(rootView, id);
      if (setUp == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.video_edit;
      BLLinearLayout videoEdit = ViewBindings.findChildViewById(rootView, id);
      if (videoEdit == null) {
        break missingId;
      }

      id = R.id.video_layout;
      FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_recycler_view;
      RecyclerView videoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (videoRecyclerView == null) {
        break missingId;
      }

      // The field names view and view1 follow the resource ids exactly, and both are looked up as
      // ImageView.
      id = R.id.view;
      ImageView view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view1;
      ImageView view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast happens only after every child is found. A RelativeLayout mismatch therefore
      // shows up as a ClassCastException, only when all ids resolve.
      return new FragmentHomePageLayoutBinding((RelativeLayout) rootView, allBtn, backBtn, rcSort,
          recordTakePhotos, setUp, tvTime, videoEdit, videoLayout, videoRecyclerView, view, view1,
          viewPager);
    }
    // Converts the int id held in id into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
