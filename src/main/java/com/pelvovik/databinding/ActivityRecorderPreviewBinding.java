/*
 * Wraps the inflated activity_recorder_preview tree so callers reach its preview player, seek bar,
 * time labels and buttons through typed final fields. Either inflate overload builds the tree and
 * hands its root to bind. bind resolves each child id in a fixed order and either builds the
 * binding or throws, naming the first id it could not find. The root must be a RelativeLayout,
 * because it serves both as getRoot() and as the rlPreview field, so those two references are the
 * same object.
 */
package com.pelvovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvovik.R;
import com.pelvovik.ui.ExtSeekBar2;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;

public final class ActivityRecorderPreviewBinding implements ViewBinding{

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Private, so instances come only from bind, after every argument has passed its null check.
     */
    private ActivityRecorderPreviewBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ExtButton btnEdit,
            @NonNull ExtButton btnExport,
            @NonNull ImageView btnFulfillBack,
            @NonNull VirtualVideoView epvPreview,
            @NonNull RelativeLayout llProgress,
            @NonNull RelativeLayout rlPreview,
            @NonNull ExtSeekBar2 sbTime,
            @NonNull TextView tvEnd,
            @NonNull TextView tvStart) {
        this.rootView = rootView;
        this.btnEdit = btnEdit;
        this.btnExport = btnExport;
        this.btnFulfillBack = btnFulfillBack;
        this.epvPreview = epvPreview;
        this.llProgress = llProgress;
        this.rlPreview = rlPreview;
        this.sbTime = sbTime;
        this.tvEnd = tvEnd;
        this.tvStart = tvStart;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRecorderPreviewBinding bind(@NonNull View view) {
        // Leaves the block at the first missing view, with its id kept for the error message.
        int id;
// Lookups run in this order, so with both btn_export and tv_end missing only btn_export is
// reported; the return inside is reached only when all eight lookups succeed.
missingId: {
            id = R.id.btn_edit;
            ExtButton btnEdit = ViewBindings.findChildViewById(view, id);
            if (btnEdit == null) {
                break missingId;
            }

            id = R.id.btn_export;
            ExtButton btnExport = ViewBindings.findChildViewById(view, id);
            if (btnExport == null) {
                break missingId;
            }

            id = R.id.btnFulfillBack;
            ImageView btnFulfillBack = ViewBindings.findChildViewById(view, id);
            if (btnFulfillBack == null) {
                break missingId;
            }

            id = R.id.epvPreview;
            VirtualVideoView epvPreview = ViewBindings.findChildViewById(view, id);
            if (epvPreview == null) {
                break missingId;
            }

            id = R.id.ll_progress;
            RelativeLayout llProgress = ViewBindings.findChildViewById(view, id);
            if (llProgress == null) {
                break missingId;
            }

            // No lookup here: the preview container is the root itself, cast directly, so a root
            // of another type fails with ClassCastException rather than the missing-view error.
            RelativeLayout rlPreview = (RelativeLayout) view;

            id = R.id.sb_time;
            ExtSeekBar2 sbTime = ViewBindings.findChildViewById(view, id);
            if (sbTime == null) {
                break missingId;
            }

            id = R.id.tv_end;
            TextView tvEnd = ViewBindings.findChildViewById(view, id);
            if (tvEnd == null) {
                break missingId;
            }

            id = R.id.tv_start;
            TextView tvStart = ViewBindings.findChildViewById(view, id);
            if (tvStart == null) {
                break missingId;
            }

            return new ActivityRecorderPreviewBinding((RelativeLayout) view, btnEdit, btnExport,
                    btnFulfillBack, epvPreview, llProgress, rlPreview, sbTime, tvEnd, tvStart);
        }
        // getResourceName expands the id to its package:type/entry form, so a missing tv_start
        // gives a message ending in ":id/tv_start".
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityRecorderPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have no container to build LayoutParams
        // from, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRecorderPreviewBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates detached, passing parent only so LayoutParams can be built for the root.
        // Attaching through inflate would return the parent, but bind must receive the inflated
        // root.
        View root = inflater.inflate(R.layout.activity_recorder_preview, parent, false);
        if (attachToParent) {
            // Dereferences parent, so attachToParent true needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each public field is final and, for any binding bind returns, holds a found, non-null view.
     */
    @NonNull
    public final ExtButton btnEdit;
    @NonNull
    public final ExtButton btnExport;
    @NonNull
    public final ImageView btnFulfillBack;
    @NonNull
    public final VirtualVideoView epvPreview;
    @NonNull
    public final RelativeLayout llProgress;
    @NonNull
    public final RelativeLayout rlPreview;
    @NonNull
    public final ExtSeekBar2 sbTime;
    @NonNull
    public final TextView tvEnd;
    @NonNull
    public final TextView tvStart;
}
