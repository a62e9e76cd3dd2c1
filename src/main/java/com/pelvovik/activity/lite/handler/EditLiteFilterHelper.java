package com.pelvovik.activity.lite.handler;

import com.pelvovik.activity.lite.activity.EditLiteActivity;
import com.pelvovik.activity.lite.fragment.DoodleNewFragment;
import com.pelvovik.activity.lite.fragment.ExtEffectFragment;
import com.pelvovik.activity.lite.fragment.ExtVoiceFragment;
import com.pelvovik.activity.lite.fragment.StickerFragment;
import com.pelvovik.activity.lite.fragment.TextFragment;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.FilterFragment;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.ui.TextColorpickerView;

/**
 * Opens the lite editor's tool panels: text, sticker, doodle and filter over the bottom menu,
 * voice and effect full screen. The panels are kept and shown again, but for the sticker panel,
 * which the editor drops on closing (clearStickerFragment).
 */
public class EditLiteFilterHelper {
    private final EditLiteActivity mActivity;
    private final EditDataHandler mDataHandler;
    private TextFragment mTextFragment;
    private StickerFragment mStickerFragment;
    private DoodleNewFragment mDoodleFragment;
    private FilterFragment mFilterFragment;
    private ExtVoiceFragment mVoiceFragment;
    private ExtEffectFragment mEffectFragment;

    public EditLiteFilterHelper(EditLiteActivity activity, EditDataHandler dataHandler) {
        mActivity = activity;
        mDataHandler = dataHandler;
    }

    /** The text panel on word, or on a new text (null). */
    public void onText(WordInfoExt word) {
        if (mTextFragment == null) {
            mTextFragment = TextFragment.newInstance();
        }
        mTextFragment.setWord(word);
        mActivity.changeFragment(mTextFragment);
    }

    public void onSticker() {
        if (mStickerFragment == null) {
            mStickerFragment = StickerFragment.newInstance();
        }
        mActivity.changeFragment(mStickerFragment);
    }

    /** The sticker panel was closed and removed. */
    public void clearStickerFragment() {
        mStickerFragment = null;
    }

    /** The doodle panel, its colours picked on picker. */
    public void onDoodle(TextColorpickerView picker) {
        if (mDoodleFragment == null) {
            mDoodleFragment = DoodleNewFragment.newInstance();
        }
        mDoodleFragment.setTextColorpickerView(picker);
        mActivity.changeFragment(mDoodleFragment);
    }

    /** The filter panel (the editor's filters of the filter server) on the clips (edit mode 1). */
    public void onFilter() {
        if (mFilterFragment == null) {
            UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
            mFilterFragment = FilterFragment.newInstance(config.mResTypeUrl, config.filterUrl, config.mMinVerFilter);
        }
        mDataHandler.setEditMode(1);
        mActivity.changeFragment(mFilterFragment);
    }

    public void onVoice() {
        if (mVoiceFragment == null) {
            mVoiceFragment = ExtVoiceFragment.newInstance();
        }
        mActivity.changeFullFragment(mVoiceFragment);
    }

    public void onEffect() {
        if (mEffectFragment == null) {
            mEffectFragment = ExtEffectFragment.newInstance();
        }
        mActivity.changeFullFragment(mEffectFragment);
    }
}
