/*
 * Binds the vemusic_url_down_layout. inflate loads the layout, and bind finds a text button, a
 * ViewStub, an EditText and a RecyclerView and pairs them with the LinearLayout root. The parse
 * button id comes from the com.dalrivio.common resources, and the other ids from the music module.
 * Any absent view ends bind with a NullPointerException naming its resource id.
 */
package com.dalrivio.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for vemusic_url_down_layout: import from a link: the field, the parse button, the list and its empty hint.
 */
public final class VemusicUrlDownLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed TextView, not Button, and looked up under the common module's btnParse id.
   */
  @NonNull
  public final TextView btnParse;

  /**
   * Found under id vStubHint. Once a ViewStub is inflated it removes itself from the view tree, so
   * this reference then points at a detached view, not at the hint.
   */
  @NonNull
  public final ViewStub emptyStub;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final RecyclerView recyclerView;

  public VemusicUrlDownLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView btnParse, @NonNull ViewStub emptyStub, @NonNull EditText etUrl, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnParse = btnParse;
    this.emptyStub = emptyStub;
    this.etUrl = etUrl;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VemusicUrlDownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching. A true attachToParent adds the root through addView and requires a
   * non-null parent.
   */
  @NonNull
  public static VemusicUrlDownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.dalrivio.music.R.layout.vemusic_url_down_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VemusicUrlDownLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnParse, vStubHint, etUrl, rvData. The first null breaks out with
    // id set to that view's id.
    missingId: {
      id = com.dalrivio.common.R.id.btnParse;
      TextView btnParse = ViewBindings.findChildViewById(rootView, id);
      if (btnParse == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.vStubHint;
      ViewStub emptyStub = ViewBindings.findChildViewById(rootView, id);
      if (emptyStub == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.etUrl;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = com.dalrivio.music.R.id.rvData;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new VemusicUrlDownLayoutBinding((LinearLayout) rootView, btnParse, emptyStub, etUrl, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
