/*
 * Each control builds a Change and passes it to change. change fetches the current draft's
 * RulerInfo from DraftManager, applies the mutation, shows the ruler view with the updated info
 * and saves the draft with 17. Nothing happens when no draft info exists. The ruler and drag views
 * come from the OnRulerMenuListener set through setListener.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.ruler.RulerInfo;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.edit.RulerView;

/**
 * Guides over the preview, kept in the draft: add a horizontal or vertical guide in the middle
 * (the user then drags it on the ruler view), clear them, and show the safe area on the item
 * frame. Guides are no content of the video, so they record no undo step.
 */
public class RulerFragment extends BaseFragment {

    public static RulerFragment newInstance() {
        return new RulerFragment();
    }

    private VideoHandlerListener mListener;
    private OnRulerMenuListener mMenuListener;
    private Switch mSwArea;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    public void setListener(OnRulerMenuListener listener) {
        mMenuListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_ruler, container, false);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        // 0.5 places the guide halfway across. Each tap adds one value, so repeated taps stack
        // guides at the same place.
        $(R.id.tv_ruler_horizontal).setOnClickListener(v -> change(info -> info.getHorizontal().add(0.5f)));
        $(R.id.tv_ruler_vertical).setOnClickListener(v -> change(info -> info.getVertical().add(0.5f)));
        $(R.id.tv_ruler_clear).setOnClickListener(v -> change(info -> {
            info.getHorizontal().clear();
            info.getVertical().clear();
        }));
        mSwArea = $(R.id.sw_ruler_area);
        RulerInfo info = getInfo();
        // The switch is set before its listener is attached, so restoring its state neither runs a
        // change nor saves the draft.
        mSwArea.setChecked(info != null && info.isVisibleArea());
        mSwArea.setOnCheckedChangeListener((button, checked) -> change(ruler -> {
            ruler.setVisibleArea(checked);
            EditDragView dragView = mMenuListener == null ? null : mMenuListener.getDragView();
            if (dragView != null) {
                dragView.setVisibleArea(checked);
            }
        }));
        return mRoot;
    }

    private RulerInfo getInfo() {
        // Null when DraftManager holds no current short video info.
        return DraftManager.getInstance().getShortVideoInfoImp() == null ? null
                : DraftManager.getInstance().getShortVideoInfoImp().getRulerInfo();
    }

    private void change(Change change) {
        RulerInfo info = getInfo();
        if (info == null) {
            return;
        }
        change.apply(info);
        RulerView rulerView = mMenuListener == null ? null : mMenuListener.getRulerView();
        if (rulerView != null) {
            // The ruler view is made visible on every change, clearing included, and is handed the
            // updated info.
            rulerView.setVisibility(View.VISIBLE);
            rulerView.setRulerInfo(info);
        }
        mListener.getParamHandler().onSaveDraft(17);
    }

    @Override
    public int onBackPressed() {
        mListener.onSure(false);
        return -1;
    }

    /**
     * One mutation of RulerInfo, run by change between fetching the info and saving the draft.
     */
    private interface Change {
        void apply(RulerInfo info);
    }

    /**
     * Supplies the preview's views. change and the area switch skip any view that is null, and
     * they also skip both views when no listener is set.
     */
    public interface OnRulerMenuListener {
        EditDragView getDragView();

        RulerView getRulerView();
    }
}
