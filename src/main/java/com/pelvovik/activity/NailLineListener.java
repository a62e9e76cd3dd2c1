package com.pelvovik.activity;

import com.pelvovik.ui.edit.ThumbNailLineGroup;

/**
 * Taps on the clip track of the editor: a clip selects it for editing, a joint between two clips
 * opens its transition.
 */
class NailLineListener implements ThumbNailLineGroup.OnNailLineListener {

    private final AbstractEditActivity mActivity;

    NailLineListener(AbstractEditActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClickScene(int index) {
        mActivity.onVideoPause();
        mActivity.setIndex(index);
        mActivity.onClickEdit(false);
    }

    @Override
    public void onClickTransition(int index) {
        mActivity.onTransition(index);
    }
}
