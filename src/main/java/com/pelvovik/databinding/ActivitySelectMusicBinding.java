/*
 * Binds the activity_select_music tree, a LinearLayout root with an image, a nested LinearLayout
 * and two text views, to typed final fields. inflate creates the tree and passes its root to bind,
 * which looks up the four child ids in order. bind throws, naming the first absent id, or else
 * returns a binding whose fields are all non-null.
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

public final class ActivitySelectMusicBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Reachable only through bind, after every view has been found.
     */
    private ActivitySelectMusicBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivClose,
            @NonNull LinearLayout llFragment,
            @NonNull TextView tvAddMaterial,
            @NonNull TextView tvImportWorks) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.llFragment = llFragment;
        this.tvAddMaterial = tvAddMaterial;
        this.tvImportWorks = tvImportWorks;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectMusicBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no LayoutParams are generated for the root, and the tree stays
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectMusicBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes parent only for layout parameters and attaches by hand afterwards, so the view
        // given to bind is always the inflated root and never the parent.
        View root = inflater.inflate(R.layout.activity_select_music, parent, false);
        if (attachToParent) {
            // Dereferences parent, so attachToParent true needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectMusicBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view, with its id kept for the error message.
        int id;
        // Order decides what is reported: with ivClose and tvImportWorks both missing, id still
        // holds R.id.ivClose when the block is left.
        missingId: {
            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ll_fragment;
            LinearLayout llFragment = ViewBindings.findChildViewById(rootView, id);
            if (llFragment == null) {
                break missingId;
            }

            id = R.id.tvAddMaterial;
            TextView tvAddMaterial = ViewBindings.findChildViewById(rootView, id);
            if (tvAddMaterial == null) {
                break missingId;
            }

            id = R.id.tvImportWorks;
            TextView tvImportWorks = ViewBindings.findChildViewById(rootView, id);
            if (tvImportWorks == null) {
                break missingId;
            }

            // The root is cast rather than looked up; a root that is not a LinearLayout throws
            // ClassCastException here, after all four lookups have passed.
            return new ActivitySelectMusicBinding((LinearLayout) rootView, ivClose, llFragment,
                    tvAddMaterial, tvImportWorks);
        }
        // The message carries the full resource name, ending in ":id/tvAddMaterial" when that
        // lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Each field is final, set once by the constructor, and non-null on any instance bind returns.
     */
    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final LinearLayout llFragment;

    @NonNull
    public final TextView tvAddMaterial;

    @NonNull
    public final TextView tvImportWorks;

}
