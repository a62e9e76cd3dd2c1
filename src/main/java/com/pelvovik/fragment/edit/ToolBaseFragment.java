package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ExtSeekBar2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The common frame of the audio and clip tool panels (layout vemultitrack_fragment_tool_list): a
 * title, close and done, a row of choices and a slider. The first change of an opening records the
 * undo step of its mode; every change is applied to the item, then the preview, then the draft.
 */
public abstract class ToolBaseFragment extends BaseFragment {

    protected VideoHandlerListener mListener;
    private boolean mStepSaved = false;
    private LinearLayout mLlItems, mLlTabs;
    private int mTab = -1;
    private View mSlider;
    private ExtSeekBar2 mSeekBar;
    private TextView mTvValue;
    private View mMask;
    private int mSelected = -1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_tool_list, container, false);
        ((TextView) $(R.id.tvTitle)).setText(getTitleId());
        $(R.id.btnSure).setOnClickListener(v -> onSure());
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        mLlItems = $(R.id.ll_items);
        mLlTabs = $(R.id.ll_tabs);
        mSlider = $(R.id.fl_slider);
        mTvValue = $(R.id.tv_value);
        mMask = $(R.id.mask);
        mSeekBar = $(R.id.sb_volume);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue(progress);
                if (fromUser) {
                    onSlider(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mListener.onVideoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSlider(seekBar.getProgress(), true);
            }
        });
        onViewReady();
        refreshView();
        return mRoot;
    }

    @StringRes
    protected abstract int getTitleId();

    /** Views are there: build the choices and the slider. */
    protected void onViewReady() {
    }

    /** Shows the values of the item being edited (called again when the item changes). */
    protected abstract void init();

    /** A choice was tapped. */
    protected void onChoice(int index) {
    }

    /** A tab was tapped. */
    protected void onTab(int index) {
    }

    /** The slider moved (stop: the user let it go). */
    protected void onSlider(int progress, boolean stop) {
    }

    /** The text shown beside the slider. */
    protected String formatValue(int progress) {
        return String.valueOf(progress);
    }

    protected final boolean isViewReady() {
        return mSeekBar != null;
    }

    /** Shows init() again when the view is there. */
    protected final void refreshView() {
        if (isViewReady()) {
            mIsRestoreSelection = true;
            init();
            mIsRestoreSelection = false;
        }
    }

    /** A new item: the next change records a new undo step. */
    protected final void resetStep() {
        mStepSaved = false;
    }

    protected final void setChoices(List<String> names) {
        fill(mLlItems, names, false);
        setSelected(mSelected);
    }

    /** Shows the row of tabs. */
    protected final void setTabs(List<String> names) {
        $(R.id.hsv_tabs).setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
        fill(mLlTabs, names, true);
        setTab(mTab);
    }

    protected final void setTab(int index) {
        mTab = index;
        if (mLlTabs != null) {
            for (int i = 0; i < mLlTabs.getChildCount(); i++) {
                mLlTabs.getChildAt(i).setSelected(i == index);
            }
        }
    }

    protected final int getTab() {
        return mTab;
    }

    /**
     * The SortModel callback of a panel listing materials by sort: the sorts fill sorts and the
     * tabs (the first one shown), the items of the sort shown fill items, then showItems runs.
     */
    protected final <E> SortModel.SortAndDataCallBack<E> sortCallBack(List<ISortApi> sorts, List<E> items, Runnable showItems) {
        return new SortModel.SortAndDataCallBack<E>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                sorts.clear();
                sorts.addAll(sortList);
                ArrayList<String> names = new ArrayList<>();
                for (ISortApi api : sorts) {
                    names.add(api.getName());
                }
                setTabs(names);
                if (!sorts.isEmpty()) {
                    setTab(0);
                    onTab(0);
                }
            }

            @Override
            public void onData(List<E> list, String category) {
                int tab = getTab();
                if (tab >= 0 && tab < sorts.size() && TextUtils.equals(category, sorts.get(tab).getId())) {
                    items.clear();
                    items.addAll(list);
                    showItems.run();
                }
            }

            @Override
            public void onFailed(String msg) {
                onToast(msg);
            }
        };
    }

    private void fill(LinearLayout row, List<String> names, boolean tabs) {
        row.removeAllViews();
        int pad = getResources().getDimensionPixelSize(R.dimen.vemultitrack_tool_item_padding);
        for (int i = 0; i < names.size(); i++) {
            TextView tv = new TextView(mContext);
            tv.setText(names.get(i));
            tv.setTextColor(0xFFFFFFFF);
            tv.setBackgroundResource(R.drawable.vemultitrack_tool_item_bg);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMarginEnd(pad);
            final int index = i;
            tv.setOnClickListener(v -> {
                if (tabs) {
                    setTab(index);
                    onTab(index);
                } else {
                    setSelected(index);
                    onChoice(index);
                }
            });
            row.addView(tv, lp);
        }
    }

    protected final void setSelected(int index) {
        mSelected = index;
        if (mLlItems != null) {
            for (int i = 0; i < mLlItems.getChildCount(); i++) {
                mLlItems.getChildAt(i).setSelected(i == index);
            }
        }
    }

    protected final int getSelected() {
        return mSelected;
    }

    /** Shows the slider (0..max) at progress. */
    protected final void showSlider(int max, int progress) {
        mSlider.setVisibility(View.VISIBLE);
        mSeekBar.setMax(max);
        mSeekBar.setProgress(progress);
        showValue(progress);
    }

    protected final void hideSlider() {
        mSlider.setVisibility(View.GONE);
    }

    private void showValue(int progress) {
        if (mTvValue != null) {
            mTvValue.setText(formatValue(progress));
        }
    }

    /** The mask covers the controls while there is nothing to change. */
    protected final void showMask(boolean show) {
        if (mMask != null) {
            mMask.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Records the undo step of mode, once an opening. */
    protected final void saveStep(int mode) {
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(getTitleId()), mode);
        }
    }

    /** The first media of the current clip, or null. */
    protected final MediaObject getSceneMedia() {
        if (mListener == null) {
            return null;
        }
        Scene scene = mListener.getCurrentScene();
        return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
    }

    /**
     * The target of an audio tool by the edit mode: 5 the PIP, 4 the audio item (each when given),
     * else 1 the current clip.
     */
    protected final int getTargetMode(Object collage, Object sound) {
        int mode = mListener == null ? 1 : mListener.getParamHandler().getEditMode();
        if (mode == 5 && collage != null) {
            return 5;
        }
        if (mode == 4 && sound != null) {
            return 4;
        }
        return 1;
    }

    /** The media of an audio tool's target: the PIP's (mode 5), the current clip's (1), else null. */
    protected final MediaObject getTargetMedia(int mode, CollageInfo collage) {
        return mode == 5 ? collage.getMediaObject() : mode == 1 ? getSceneMedia() : null;
    }

    /**
     * Applies an audio tool's choice to its target with an undo step (onSound to the audio item,
     * onMedia to the media of the PIP or the clip), shows it and saves the draft.
     */
    protected final void applySound(CollageInfo collage, SoundInfo sound, Consumer<SoundInfo> onSound,
                                    Consumer<MediaObject> onMedia) {
        int mode = getTargetMode(collage, sound);
        MediaObject media = getTargetMedia(mode, collage);
        if (mode != 4 && media == null) {
            return;
        }
        saveStep(mode);
        if (mode == 4) {
            onSound.accept(sound);
            mListener.onRefresh(false);
        } else {
            onMedia.accept(media);
            media.refresh();
            if (mode == 5) {
                refreshPip(collage);
            } else {
                mListener.onRefresh(false);
            }
        }
        mListener.getParamHandler().onSaveDraft(mode);
    }

    /** Shows a changed PIP in the preview. */
    protected final void refreshPip(CollageInfo info) {
        mListener.getEditorVideo().updatePIPMediaObject(info.getMediaObject());
        mListener.getEditor().refresh();
    }

    /** Done: the changes are kept as they are; the panel closes. */
    protected void onSure() {
        onBackPressed();
    }

    @Override
    public int onBackPressed() {
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
