/*
 * Applies in, out and group animations to one media object: the PIP's when setCollageInfo gave
 * one, otherwise the scene media. onViewReady creates a SortModel and loads the categories through
 * the view model. The category observer fills the tabs and opens the first one, and each tab asks
 * the SortModel for that type's animations. The callback fills mItems only when the answer's type
 * still matches the shown tab. The choice list is none, the animations, draw path on the group tab
 * only, then apply to all, and onChoice maps indexes back onto that layout. Every change goes
 * through apply, which saves an undo step, writes the animation, passes it to the scene or PIP
 * list, refreshes and saves a draft.
 */
package com.pelvovik.fragment.edit;

import androidx.lifecycle.ViewModelProvider;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.vm.MediaAnimFragmentViewModel;
import com.pelvovik.listener.paint.ChangePaintListener;
import com.pelvovik.listener.paint.PaintCallback;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.AnimPaint;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.VideoOb;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.ZipUtils;
import com.pelvovik.utils.helper.VideoObHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * In, out and group (loop) animations of a clip or a PIP (setCollageInfo). The tabs are the
 * categories of MediaAnimFragmentViewModel, the choices their animations (first: none); the slider
 * sets the length of the chosen one. A group animation may take a hand-drawn path (callback ->
 * paint panel -> onPaint); apply to all gives the other clips (or PIPs) the same animations.
 */
public class MediaAnimFragment extends ToolBaseFragment implements ChangePaintListener {
    /**
     * The slider maximum in tenths of a second, which is at most 5.0 s.
     */
    private static final int MAX_STEPS = 50;

    public static MediaAnimFragment newInstance() {
        return new MediaAnimFragment();
    }

    private CollageInfo mCollageInfo;
    private PaintCallback mCallback;
    private MediaAnimFragmentViewModel mViewModel;
    private SortModel mModel;
    private final ArrayList<ISortApi> mSortList = new ArrayList<>();
    private final ArrayList<AnimInfo> mItems = new ArrayList<>();

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_anim;
    }

    public void setCallback(PaintCallback callback) {
        mCallback = callback;
    }

    /** The PIP to animate; without one the current clip is. */
    public void setCollageInfo(CollageInfo info) {
        // Switching to another PIP, or back to the clip, clears the apply-to-all flags held in the
        // view model.
        if (mViewModel != null && info != mCollageInfo) {
            mViewModel.resetGlobal();
        }
        mCollageInfo = info;
        resetStep();
        refreshView();
    }

    private MediaObject getMedia() {
        return mCollageInfo != null ? mCollageInfo.getMediaObject() : getSceneMedia();
    }

    private int getMode() {
        return mCollageInfo != null ? 5 : 1;
    }

    /** 1 in, 2 out, 3 group: the type of the tab shown. */
    private int getType() {
        int tab = getTab();
        // When no tabs are loaded yet, the type counts as 1.
        if (tab < 0 || tab >= mSortList.size()) {
            return 1;
        }
        try {
            return Integer.parseInt(mSortList.get(tab).getType());
        } catch (NumberFormatException e) {
            // A type that is not a number falls back to the tab's position, so tab 0 gives 1 and
            // tab 2 gives 3.
            return tab + 1;
        }
    }

    @Override
    protected void onViewReady() {
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        mViewModel = new ViewModelProvider(this).get(MediaAnimFragmentViewModel.class);
        // A SortModel from an earlier view is recycled before a new one is made.
        if (mModel != null) {
            mModel.recycle();
        }
        mModel = new SortModel(mContext, config.mResTypeUrl, config.getEffectUrl(), "animate2", new SortModel.DataCallBack() {
            @Override
            public void onData(List list, String type) {
                // Late results for another tab are dropped, because the type string must equal the
                // shown tab's type.
                if (String.valueOf(getType()).equals(type)) {
                    mItems.clear();
                    for (Object o : list) {
                        // Each item is cast to AnimInfo, so a list of any other element type would
                        // throw ClassCastException.
                        mItems.add((AnimInfo) o);
                    }
                    showItems();
                }
            }

            @Override
            public void onFailed(String msg) {
                onToast(msg);
            }
        });
        mViewModel.getLiveData().observe(getViewLifecycleOwner(), list -> {
            mSortList.clear();
            if (list != null) {
                mSortList.addAll(list);
            }
            ArrayList<String> names = new ArrayList<>();
            for (ISortApi api : mSortList) {
                names.add(api.getName());
            }
            setTabs(names);
            if (!mSortList.isEmpty()) {
                // Each new category list reopens the first tab and requests its animations.
                setTab(0);
                onTab(0);
            }
        });
        mViewModel.loadSort(mContext, config.mResTypeUrl);
        // Shows the bare none and apply-all choices until the items arrive.
        showItems();
    }

    @Override
    protected void onTab(int index) {
        // Old items are cleared before the request, so the list never shows another tab's
        // animations.
        mItems.clear();
        showItems();
        mModel.getNewAnim(mSortList.get(index).getId(), getType());
    }

    private AnimInfo getCurrent(MediaObject media) {
        if (media == null) {
            return null;
        }
        VideoOb ob = VideoObHelper.initVideoOb(media);
        int type = getType();
        // Any type other than 1 or 2 reads the group animation.
        return type == 1 ? ob.getInAnimInfo() : type == 2 ? ob.getOutAnimInfo() : ob.getGroupAnimInfo();
    }

    private void showItems() {
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.vemultitrack_none));
        for (AnimInfo info : mItems) {
            names.add(info.getName());
        }
        // Only the group type has the draw path choice, and getChoiceCount counts it the same way.
        if (getType() == 3) {
            names.add(getString(R.string.vemultitrack_anim_paint));
        }
        names.add(getString(isApplyAll() ? R.string.vemultitrack_apply_all_on : R.string.vemultitrack_apply_all));
        setChoices(names);
        refreshView();
    }

    @Override
    protected String formatValue(int progress) {
        // Progress is in tenths of a second, with 0 shown as 0.1. For example, progress 15 shows
        // 1.5.
        return getString(R.string.vemultitrack_seconds_value, Math.max(1, progress) / 10f);
    }

    @Override
    protected void init() {
        MediaObject media = getMedia();
        showMask(media == null);
        AnimInfo current = getCurrent(media);
        // With no animation, none (0) is selected. An animation not among the loaded items selects
        // nothing (-1). A match selects its index plus one, to skip the leading none.
        int selected = current == null ? 0 : -1;
        for (int i = 0; current != null && i < mItems.size(); i++) {
            if (mItems.get(i).getCode() == current.getCode()) {
                selected = i + 1;
            }
        }
        setSelected(selected);
        if (current == null || media == null) {
            hideSlider();
        } else {
            // The slider maximum is the media length in tenths, clamped to 1 to 50. A 2.3 s clip
            // gives 23 and a 10 s clip gives 50.
            showSlider(Math.max(1, Math.min(MAX_STEPS, Math.round(media.getDuration() * 10))),
                    Math.round(current.getAnimDuration() * 10));
        }
    }

    @Override
    protected void onChoice(int index) {
        MediaObject media = getMedia();
        if (media == null) {
            return;
        }
        if (index == 0) {
            apply(null);
            return;
        }
        // With items A and B on the group tab there are 5 choices: 0 is none, 1 and 2 are the
        // items, 3 is draw path and 4 is apply to all. On the other tabs draw path is missing, so
        // apply to all is 3.
        if (index == getChoiceCount() - 1) {
            // Apply to all: the other clips (or PIPs) take this animation too, from now on.
            mViewModel.mApplyGlobal[getType() - 1] = !isApplyAll();
            if (isApplyAll()) {
                // Turning the flag on applies the present animation at once. Turning it off
                // changes nothing already applied.
                apply(getCurrent(media));
            }
            showItems();
            return;
        }
        // Indexes past the items are only reached here on the group tab, because apply to all has
        // already returned above.
        if (index > mItems.size()) {
            // Draw path: the group animation shown takes a path drawn in the paint panel.
            AnimInfo current = getCurrent(media);
            if (current != null && mCallback != null) {
                mCallback.onChangePaint(current);
            }
            return;
        }
        AnimInfo info = mItems.get(index - 1);
        if (info.isDownloaded()) {
            apply(info);
        } else {
            // The package is a zip, unpacked into the animation's folder.
            final int type = getType();
            // The choice index is used as the download id.
            new DownLoadUtils(mContext, index, info.getFile(), PathUtils.getDownloadZip(info.getFile())).DownFile(new IDownListener() {
                @Override
                public void onProgress(long id, int progress) {
                }

                @Override
                public void Finished(long id, String localPath) {
                    // If unzipping fails, the item stays marked as not downloaded, so the next tap
                    // downloads it again.
                    if (!ZipUtils.unzip(localPath, info.getLocalPath())) {
                        onToast(R.string.load_http_failed);
                        return;
                    }
                    info.setDownloaded(true);
                    if (isAdded() && getType() == type && getMedia() == media) {
                        apply(info);
                    }
                }

                @Override
                public void onFailed(long id, int reason) {
                    onToast(R.string.load_http_failed);
                }

                @Override
                public void Canceled(long id) {
                }
            });
        }
    }

    @Override
    protected void onSlider(int progress, boolean stop) {
        AnimInfo current = getCurrent(getMedia());
        if (stop && current != null) {
            // The current animation is copied, so the change only reaches the media through apply.
            AnimInfo info = current.copy();
            // Progress 0 is raised to 1, so an animation lasts at least 0.1 s.
            info.setAnimDuration(Math.max(1, progress) / 10f);
            apply(info);
        }
    }

    private boolean isApplyAll() {
        return mViewModel != null && mViewModel.mApplyGlobal[getType() - 1];
    }

    /** None, the animations, draw path (group only), apply to all. */
    private int getChoiceCount() {
        return mItems.size() + (getType() == 3 ? 3 : 2);
    }

    /** Sets the animation of the tab's type (null clears it) on the media, then the preview. */
    private void apply(AnimInfo info) {
        MediaObject media = getMedia();
        if (media == null) {
            return;
        }
        saveStep(getMode());
        mViewModel.applyItem(getType(), info, media, true);
        // The PIP path passes the animation to the collage list and redraws that PIP. The clip
        // path passes it to the scene list and refreshes the preview.
        if (mCollageInfo != null) {
            mViewModel.applyAll2(mListener.getCollageList(), getType(), info, media, true);
            refreshPip(mCollageInfo);
        } else {
            mViewModel.applyAll(mListener.getSceneList(), getType(), info, media, true);
            mListener.onRefresh(false);
        }
        mListener.getParamHandler().onSaveDraft(getMode());
        refreshView();
    }

    /** A path drawn for the group animation: it moves along it. */
    @Override
    public void onPaint(AnimPaint paint) {
        AnimInfo current = getCurrent(getMedia());
        // A drawn path applies only to the group type, and only when a group animation is already
        // set.
        if (current == null || getType() != 3) {
            return;
        }
        AnimInfo info = current.copy();
        // The custom path keeps the present animation's name with type 3. It counts as downloaded
        // only when it has a local path.
        AnimInfo custom = new AnimInfo(current.getName(), paint.getCover(), 3, paint.getUrl());
        custom.setLocalFilePath(paint.getLocalPath());
        custom.setDownloaded(paint.getLocalPath() != null);
        info.setCustomPaint(custom);
        apply(info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycled here on destroy, just as onViewReady recycles an earlier model.
        if (mModel != null) {
            mModel.recycle();
            mModel = null;
        }
    }
}
