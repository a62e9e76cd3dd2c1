/*
 * Shows a "none" choice and one choice per animation loaded from the server, with the selected
 * sticker's animation marked by name. A choice sets or clears the sticker's animation. onPaint
 * replaces it with a copy carrying the custom paint sent back from the paint panel. Each change
 * refreshes the preview and saves the draft under mode 3. All changes to one sticker share one
 * undo step, which mStepSaved guards.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.paint.ChangePaintListener;
import com.pelvovik.listener.paint.PaintCallback;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.AnimPaint;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.mvp.model.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Animations of the selected sticker, from the sticker-animation server. None clears it; the paint
 * button asks the editor for the paint panel over the chosen animation, whose paint comes back in
 * {@link #onPaint(AnimPaint)}.
 */
public class StickerAnimFragment extends BaseFragment implements ChangePaintListener {
    private static final String KEY_TYPE_URL = "type_url";
    private static final String KEY_DATA_URL = "data_url";
    /**
     * Server type given to SortModel for this list.
     */
    private static final String TYPE = "ani_sticker";

    public static StickerAnimFragment newInstance(String typeUrl, String dataUrl) {
        StickerAnimFragment fragment = new StickerAnimFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_URL, typeUrl);
        bundle.putString(KEY_DATA_URL, dataUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    private VideoHandlerListener mListener;
    private PaintCallback mCallback;
    private SortModel mSortModel;
    private final List<AnimInfo> mAnims = new ArrayList<>();
    private LinearLayout mLlItems;
    private StickerInfo mStickerInfo;
    /**
     * Reset by setStickerInfo and onBackPressed, so every change to one sticker undoes as a single
     * step.
     */
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_sticker_anim, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_sticker_anim);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.tvPaint).setOnClickListener(v -> {
            // The paint panel opens only with a callback, a sticker and an animation on it; the
            // panel gets that animation.
            if (mCallback != null && mStickerInfo != null && mStickerInfo.getAnim() != null) {
                mCallback.onChangePaint(mStickerInfo.getAnim());
            }
        });
        mLlItems = $(R.id.llItems);
        // Until the lists arrive, only the "none" choice shows.
        showItems();
        loadData();
        return mRoot;
    }

    public void setStickerInfo(StickerInfo info) {
        mStickerInfo = info;
        mStepSaved = false;
        showItems();
    }

    public void setCallback(PaintCallback callback) {
        mCallback = callback;
    }

    private void loadData() {
        // Loads once per fragment and needs arguments; a second onCreateView reuses mAnims.
        if (mSortModel != null || getArguments() == null) {
            return;
        }
        String typeUrl = getArguments().getString(KEY_TYPE_URL);
        String dataUrl = getArguments().getString(KEY_DATA_URL);
        // Both URLs are needed, otherwise nothing is loaded.
        if (TextUtils.isEmpty(typeUrl) || TextUtils.isEmpty(dataUrl)) {
            return;
        }
        mSortModel = new SortModel(mContext, typeUrl, dataUrl, TYPE, new SortModel.SortAndDataCallBack<AnimInfo>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                for (ISortApi sort : sortList) {
                    // Each category is fetched on its own, and every answer arrives through onData
                    // and is appended. The order of the items follows the order the answers
                    // arrive.
                    mSortModel.getStickerAnim(sort.getId(), null);
                }
            }

            @Override
            public void onData(List<AnimInfo> list, String category) {
                mAnims.addAll(list);
                // Without a view attached, the items are kept and shown by the next onCreateView.
                if (isAdded()) {
                    showItems();
                }
            }

            @Override
            public void onFailed(String msg) {
                onToast(msg);
            }
        });
        mSortModel.getApiSort();
    }

    private void showItems() {
        if (mLlItems == null) {
            return;
        }
        mLlItems.removeAllViews();
        AnimInfo current = mStickerInfo == null ? null : mStickerInfo.getAnim();
        // The "none" choice comes first and is checked when the sticker has no animation; clicking
        // it clears the animation.
        addChoice(getString(R.string.vemultitrack_tool_none), current == null, v -> apply(null));
        for (AnimInfo info : mAnims) {
            // Matched by name, so the copy made in onPaint still marks its entry.
            boolean checked = current != null && TextUtils.equals(current.getName(), info.getName());
            addChoice(info.getName(), checked, v -> apply(info));
        }
    }

    private void addChoice(String name, boolean checked, View.OnClickListener listener) {
        // Inflated with the parent only for layout parameters, then added by hand below.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
        tv.setText(name);
        tv.setSelected(checked);
        tv.setOnClickListener(listener);
        mLlItems.addView(tv);
    }

    private void saveStep() {
        if (!mStepSaved) {
            mStepSaved = true;
            // Edit mode 3, the sticker mode, for the undo step.
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_sticker_anim), 3);
        }
    }

    /** Gives the sticker the animation (null: none). */
    private void apply(AnimInfo info) {
        if (mStickerInfo == null) {
            return;
        }
        saveStep();
        mStickerInfo.setAnim(info);
        refresh();
        // Redrawn so the mark moves to the new choice.
        showItems();
    }

    /** The paint drawn over the sticker's animation. */
    @Override
    public void onPaint(AnimPaint paint) {
        if (mStickerInfo == null || mStickerInfo.getAnim() == null) {
            return;
        }
        saveStep();
        // The custom paint goes on a copy, then the copy becomes the sticker's animation; its name
        // is kept, so showItems still marks the same entry.
        AnimInfo anim = mStickerInfo.getAnim().copy();
        // The name and type come from the animation, and the cover and URL from the paint; the
        // local file path is set next.
        AnimInfo custom = new AnimInfo(anim.getName(), paint.getCover(), anim.getAnimType(), paint.getUrl());
        custom.setLocalFilePath(paint.getLocalPath());
        anim.setCustomPaint(custom);
        mStickerInfo.setAnim(anim);
        refresh();
    }

    private void refresh() {
        // Preview refresh first, then the draft is saved under mode 3.
        mListener.onRefresh(false);
        mListener.getParamHandler().onSaveDraft(3);
    }

    @Override
    public int onBackPressed() {
        // A reopened panel starts with no sticker and a fresh undo step.
        mStickerInfo = null;
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
