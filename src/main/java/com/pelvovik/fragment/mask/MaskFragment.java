/*
 * Edits the mask of one media object: the PIP set by setCollageInfo, or the scene's media when
 * none is set. Choice 0 removes the mask, and choice 1 keeps the existing mask or creates a new
 * MaskObject. The slider sets the corner radius as a fraction from 0 to 1, shown as 0 to 100.
 * Every change goes through apply, which records an undo step, sets the mask, refreshes the PIP or
 * the preview, saves a draft and redraws the panel.
 */
package com.pelvovik.fragment.mask;

import android.view.View;

import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.fragment.edit.ToolBaseFragment;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.DragBorderLineView;

import java.util.Arrays;

/**
 * The shape mask of the current clip (switchScene) or a PIP (setCollageInfo): none, or a rectangle
 * whose corners the slider rounds (0..100 % of half the shorter side).
 */
public class MaskFragment extends ToolBaseFragment {

    public static MaskFragment newInstance() {
        return new MaskFragment();
    }

    private CollageInfo mCollageInfo;
    private EditDragHandler mDragHandler;
    private DragBorderLineView mBorderLineView;

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_mask;
    }

    /** The editor's drag handler and border line, hidden while the mask is edited. */
    public void setDrag(EditDragHandler dragHandler, DragBorderLineView borderLineView) {
        mDragHandler = dragHandler;
        mBorderLineView = borderLineView;
    }

    public void setCollageInfo(CollageInfo info) {
        mCollageInfo = info;
        resetStep();
        refreshView();
    }

    @Override
    public void switchScene() {
        mCollageInfo = null;
        resetStep();
        refreshView();
    }

    private MediaObject getMedia() {
        return mCollageInfo != null ? mCollageInfo.getMediaObject() : getSceneMedia();
    }

    @Override
    protected void onViewReady() {
        setChoices(Arrays.asList(getString(R.string.vemultitrack_none), getString(R.string.vemultitrack_mask_rect)));
    }

    @Override
    protected String formatValue(int progress) {
        return getString(R.string.vemultitrack_percent_value, progress);
    }

    @Override
    protected void init() {
        // The border line and drag view are hidden on every refresh while the mask is edited;
        // nothing in this class shows them again.
        if (mBorderLineView != null) {
            mBorderLineView.setVisibility(View.GONE);
        }
        if (mDragHandler != null && mDragHandler.getDragView() != null) {
            mDragHandler.getDragView().setVisibility(View.GONE);
        }
        MediaObject media = getMedia();
        showMask(media == null);
        MaskObject mask = media == null ? null : media.getMaskObject();
        // Any mask at all counts as the rectangle choice.
        setSelected(mask == null ? 0 : 1);
        if (mask == null) {
            hideSlider();
        } else {
            // Example: a corner radius of 0.35 shows as 35 on a slider running to 100.
            showSlider(100, Math.round(mask.getCornerRadius() * 100));
        }
    }

    @Override
    protected void onChoice(int index) {
        MaskObject mask = null;
        if (index == 1) {
            MediaObject media = getMedia();
            // Reusing the existing mask means choosing rectangle again does not reset the corner
            // radius.
            mask = media == null || media.getMaskObject() == null ? new MaskObject() : media.getMaskObject();
        }
        apply(mask);
    }

    @Override
    protected void onSlider(int progress, boolean stop) {
        MediaObject media = getMedia();
        // The slider acts only when a drag stops and a mask already exists. It builds a new
        // MaskObject carrying only the radius, so no other setting of the current mask is copied
        // across.
        if (stop && media != null && media.getMaskObject() != null) {
            MaskObject mask = new MaskObject();
            mask.setCornerRadius(progress / 100f);
            apply(mask);
        }
    }

    private void apply(MaskObject mask) {
        MediaObject media = getMedia();
        if (media == null) {
            return;
        }
        // The mode is 5 for a PIP and 1 for the scene's media, and it is used for both the undo
        // step and the draft.
        int mode = mCollageInfo != null ? 5 : 1;
        saveStep(mode);
        media.setMaskObject(mask, true);
        if (mCollageInfo != null) {
            refreshPip(mCollageInfo);
        } else {
            mListener.onRefresh(false);
        }
        mListener.getParamHandler().onSaveDraft(mode);
        // Redrawing the panel updates the selection, shows or hides the slider, and hides the drag
        // views again.
        refreshView();
    }
}
