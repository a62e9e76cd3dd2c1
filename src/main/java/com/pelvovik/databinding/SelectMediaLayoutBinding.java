/*
 * Binds the select_media_layout tree, a ConstraintLayout root, into a holder of twenty-three
 * public fields: text and image buttons, radio buttons and a RadioGroup, a ViewPager, a
 * RecyclerView, a ViewStub, a plain View and a nested holder for an included bar. inflate builds
 * the tree and passes it to bind. bind looks up each id in a fixed order, stops at the first
 * missing one and throws, naming it. The included bar is bound through
 * VemultitrackFragmentAlbumSelectedLayoutBinding.bind, so that binding's requirements apply as
 * well.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.pelvovik.R;

public final class SelectMediaLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout albumRoot;

  @NonNull
  public final TextView btnBookLibrary;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnMaterialLibrary;

  @NonNull
  public final TextView btnMaterialLibraryYun;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final TextView btnRoll;

  @NonNull
  public final LinearLayout fragmentMaterial;

  @NonNull
  public final ImageView ivArrow;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llBook;

  @NonNull
  public final LinearLayout llMaterial;

  @NonNull
  public final LinearLayout llMaterialYun;

  @NonNull
  public final ViewPager mediaViewPager;

  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbPhoto;

  @NonNull
  public final RadioButton rbVideo;

  @NonNull
  public final LinearLayout recordRoot;

  @NonNull
  public final RadioGroup rgMenu;

  /**
   * Holds a second binding made from the view found under rlAlbumBottomBar, not that view itself;
   * the bar's children are reached through that binding's fields.
   */
  @NonNull
  public final VemultitrackFragmentAlbumSelectedLayoutBinding rlAlbumBottomBar;

  @NonNull
  public final RelativeLayout rlDirectory;

  @NonNull
  public final RecyclerView rvDirectory;

  /**
   * Refers to the stub itself; once the stub is inflated it leaves the tree, so this field then no
   * longer points at a view inside the layout.
   */
  @NonNull
  public final ViewStub vStubBarLayout;

  /**
   * The constructor is private, so only bind creates instances, and bind passes non-null arguments
   * in the same order as the fields.
   */
  private SelectMediaLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout albumRoot, @NonNull TextView btnBookLibrary,
      @NonNull ImageView btnClose, @NonNull TextView btnMaterialLibrary,
      @NonNull TextView btnMaterialLibraryYun, @NonNull ImageView btnMore,
      @NonNull TextView btnRoll, @NonNull LinearLayout fragmentMaterial,
      @NonNull ImageView ivArrow, @NonNull View line, @NonNull LinearLayout llBook,
      @NonNull LinearLayout llMaterial, @NonNull LinearLayout llMaterialYun,
      @NonNull ViewPager mediaViewPager, @NonNull RadioButton rbAll,
      @NonNull RadioButton rbPhoto, @NonNull RadioButton rbVideo,
      @NonNull LinearLayout recordRoot, @NonNull RadioGroup rgMenu,
      @NonNull VemultitrackFragmentAlbumSelectedLayoutBinding rlAlbumBottomBar,
      @NonNull RelativeLayout rlDirectory, @NonNull RecyclerView rvDirectory,
      @NonNull ViewStub vStubBarLayout) {
    this.rootView = rootView;
    this.albumRoot = albumRoot;
    this.btnBookLibrary = btnBookLibrary;
    this.btnClose = btnClose;
    this.btnMaterialLibrary = btnMaterialLibrary;
    this.btnMaterialLibraryYun = btnMaterialLibraryYun;
    this.btnMore = btnMore;
    this.btnRoll = btnRoll;
    this.fragmentMaterial = fragmentMaterial;
    this.ivArrow = ivArrow;
    this.line = line;
    this.llBook = llBook;
    this.llMaterial = llMaterial;
    this.llMaterialYun = llMaterialYun;
    this.mediaViewPager = mediaViewPager;
    this.rbAll = rbAll;
    this.rbPhoto = rbPhoto;
    this.rbVideo = rbVideo;
    this.recordRoot = recordRoot;
    this.rgMenu = rgMenu;
    this.rlAlbumBottomBar = rlAlbumBottomBar;
    this.rlDirectory = rlDirectory;
    this.rvDirectory = rvDirectory;
    this.vStubBarLayout = vStubBarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectMediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to produce layout params
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind always gets the layout's own root; inflating
    // with attach true would return parent instead, and the cast in bind would then fail.
    View root = inflater.inflate(R.layout.select_media_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectMediaLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // id tracks the lookup in progress, and a break leaves the block with it set to the failed id;
    // for example, it is rb_photo if rb_all and every earlier id were found but rb_photo was not.
    missingId: {
      id = R.id.albumRoot;
      LinearLayout albumRoot = ViewBindings.findChildViewById(rootView, id);
      if (albumRoot == null) {
        break missingId;
      }

      id = R.id.btn_book_library;
      TextView btnBookLibrary = ViewBindings.findChildViewById(rootView, id);
      if (btnBookLibrary == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_material_library;
      TextView btnMaterialLibrary = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialLibrary == null) {
        break missingId;
      }

      id = R.id.btn_material_library_yun;
      TextView btnMaterialLibraryYun = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialLibraryYun == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_roll;
      TextView btnRoll = ViewBindings.findChildViewById(rootView, id);
      if (btnRoll == null) {
        break missingId;
      }

      id = R.id.fragment_material;
      LinearLayout fragmentMaterial = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMaterial == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.line;
      // The line id is fetched as a plain View, so any view type under this id is accepted.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_book;
      LinearLayout llBook = ViewBindings.findChildViewById(rootView, id);
      if (llBook == null) {
        break missingId;
      }

      id = R.id.ll_material;
      LinearLayout llMaterial = ViewBindings.findChildViewById(rootView, id);
      if (llMaterial == null) {
        break missingId;
      }

      id = R.id.ll_material_yun;
      LinearLayout llMaterialYun = ViewBindings.findChildViewById(rootView, id);
      if (llMaterialYun == null) {
        break missingId;
      }

      id = R.id.mediaViewPager;
      // The view under this id must be an androidx ViewPager; another type fails with
      // ClassCastException on assignment.
      ViewPager mediaViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewPager == null) {
        break missingId;
      }

      id = R.id.rb_all;
      RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
      if (rbAll == null) {
        break missingId;
      }

      id = R.id.rb_photo;
      RadioButton rbPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rbPhoto == null) {
        break missingId;
      }

      id = R.id.rb_video;
      RadioButton rbVideo = ViewBindings.findChildViewById(rootView, id);
      if (rbVideo == null) {
        break missingId;
      }

      id = R.id.recordRoot;
      LinearLayout recordRoot = ViewBindings.findChildViewById(rootView, id);
      if (recordRoot == null) {
        break missingId;
      }

      id = R.id.rg_menu;
      RadioGroup rgMenu = ViewBindings.findChildViewById(rootView, id);
      if (rgMenu == null) {
        break missingId;
      }

      id = R.id.rlAlbumBottomBar;
      // Only the presence of the included root is checked here; its contents are left to the
      // nested bind.
      View rlAlbumBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (rlAlbumBottomBar == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method before rl_directory and
      // the later ids are checked.
      VemultitrackFragmentAlbumSelectedLayoutBinding binding_rlAlbumBottomBar = VemultitrackFragmentAlbumSelectedLayoutBinding.bind(rlAlbumBottomBar);

      id = R.id.rl_directory;
      RelativeLayout rlDirectory = ViewBindings.findChildViewById(rootView, id);
      if (rlDirectory == null) {
        break missingId;
      }

      id = R.id.rv_directory;
      RecyclerView rvDirectory = ViewBindings.findChildViewById(rootView, id);
      if (rvDirectory == null) {
        break missingId;
      }

      id = R.id.vStubBarLayout;
      // bind must run before the stub inflates, since an inflated stub is no longer under the root
      // and this lookup would then throw.
      ViewStub vStubBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (vStubBarLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; the nested binding, not the raw
      // included view, goes into rlAlbumBottomBar.
      return new SelectMediaLayoutBinding((ConstraintLayout) rootView, albumRoot, btnBookLibrary,
          btnClose, btnMaterialLibrary, btnMaterialLibraryYun, btnMore, btnRoll, fragmentMaterial,
          ivArrow, line, llBook, llMaterial, llMaterialYun, mediaViewPager, rbAll, rbPhoto, rbVideo,
          recordRoot, rgMenu, binding_rlAlbumBottomBar, rlDirectory, rvDirectory, vStubBarLayout);
    }
    // The failed id is turned into its resource name so the message shows an id name rather than
    // an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
