/*
 * Fetches the server's categories into the tabs and the items of the current category into the
 * choices. Both go through a SortModel that onViewReady builds from mTypeUrl and mDataUrl. onData
 * keeps a page only when its category is that of the current tab, so an answer for a tab already
 * left is dropped. A tapped item is used straight from disk or downloaded first. add then turns it
 * into a SoundInfo starting at the playhead and hands it to the param handler under the subclass's
 * add mode, putting the previous mode back afterwards.
 */
package com.pelvovik.fragment.edit;

import android.text.TextUtils;

import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.pelvovik.R;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WebMusicInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Music and sound effects from the material server (SortModel, type "music" or "audio"): the tabs
 * are the categories, the choices the items of the one shown (after a choice of a file on the
 * device, where the panel has one); an item is downloaded when needed and added at the playhead as
 * an audio item of the list of its kind.
 */
public abstract class AudioListFragment extends ToolBaseFragment {

    /**
     * Endpoints for the categories and their items; with an empty mTypeUrl onViewReady never asks
     * for categories.
     */
    protected String mTypeUrl, mDataUrl;
    /**
     * Categories in tab order; the list outlives a rebuilt view, so they are requested only while
     * it is empty.
     */
    protected final ArrayList<ISortApi> mSortList = new ArrayList<>();
    /**
     * Items of the current category, in choice order after the optional local entry.
     */
    private final ArrayList<WebMusicInfo> mItems = new ArrayList<>();
    /**
     * Category of the current tab; null until a tab is chosen, which is what lets showSorts pick
     * tab 0.
     */
    private ISortApi mSort;
    private SortModel mModel;

    /** The material type on the server. */
    protected abstract String getType();

    /** The edit mode addMusic files the item under (4 music, 16 sound effects). */
    protected abstract int getAddMode();

    @Override
    protected void onViewReady() {
        // The old model is recycled before a new one replaces it, since both callbacks write into
        // the same lists.
        if (mModel != null) {
            mModel.recycle();
        }
        mModel = new SortModel(mContext, mTypeUrl, mDataUrl, getType(), new SortModel.SortPageCallBack<WebMusicInfo>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                mSortList.clear();
                mSortList.addAll(sortList);
                showSorts();
            }

            @Override
            public void onData(List<WebMusicInfo> list, String category, int currentPage, int last) {
                // Example: tab 1 is picked while tab 0's page is still pending; tab 0's answer no
                // longer matches mSort and is ignored. The list is replaced, not appended, so only
                // the latest page shows.
                if (mSort != null && TextUtils.equals(category, mSort.getId())) {
                    mItems.clear();
                    mItems.addAll(list);
                    showItems();
                }
            }

            @Override
            public void onFailed(String msg) {
                onToast(msg);
            }
        });
        // The showSorts below redraws the tabs from categories already held when none are
        // requested.
        if (mSortList.isEmpty() && !TextUtils.isEmpty(mTypeUrl)) {
            mModel.getApiSort();
        }
        showSorts();
    }

    @Override
    protected void init() {
        setSelected(-1);
    }

    private void showSorts() {
        // The model may answer before the view exists; onViewReady calls this again, so the early
        // answer still reaches the tabs.
        if (!isViewReady()) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (ISortApi api : mSortList) {
            names.add(api.getName());
        }
        setTabs(names);
        // Only while no category is chosen: selects tab 0 and loads it, so later calls keep the
        // user's tab.
        if (mSort == null && !mSortList.isEmpty()) {
            setTab(0);
            onTab(0);
        }
    }

    /** A first choice that picks a file on the device (0: none). */
    protected int getLocalTitle() {
        return 0;
    }

    /** The first choice (getLocalTitle) was tapped. */
    protected void onLocal() {
    }

    /**
     * Choice index of the first server item: 1 when a local-file entry leads the list, else 0.
     */
    private int getOffset() {
        return getLocalTitle() != 0 ? 1 : 0;
    }

    private void showItems() {
        ArrayList<String> names = new ArrayList<>();
        if (getLocalTitle() != 0) {
            names.add(getString(getLocalTitle()));
        }
        for (WebMusicInfo info : mItems) {
            names.add(info.getMusicName());
        }
        setChoices(names);
        // The highlight is cleared because positions in the new list no longer match the old one.
        setSelected(-1);
    }

    @Override
    protected void onTab(int index) {
        // Out-of-range tabs are ignored; the items are cleared at once so the old category is not
        // shown while page 1 of the new one loads.
        if (index < mSortList.size()) {
            mSort = mSortList.get(index);
            mItems.clear();
            showItems();
            mModel.getMusic(getType(), mSort.getId(), 1);
        }
    }

    @Override
    protected void onChoice(int index) {
        // Example with a local entry: index 0 calls onLocal, index 3 becomes 2 and picks
        // mItems[2].
        if (index < getOffset()) {
            onLocal();
            return;
        }
        index -= getOffset();
        if (index < mItems.size()) {
            WebMusicInfo info = mItems.get(index);
            if (info.checkExists()) {
                add(info, info.getLocalPath());
            } else {
                new DownLoadUtils(mContext, info.getId(), info.getMusicUrl(), info.getLocalPath()).DownFile(new IDownListener() {
                    @Override
                    public void onProgress(long id, int progress) {
                    }

                    @Override
                    public void Finished(long id, String localPath) {
                        // The download may finish after the panel has closed; the item is then not
                        // added.
                        if (isAdded()) {
                            add(info, localPath);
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
    }

    /** Adds the file at the playhead, for its own length (or up to the end of the video). */
    protected void add(WebMusicInfo info, String path) {
        // Length comes from the item; if 0 or less, from the file's intrinsic duration through
        // s2ms; if still 0 or less, the rest of the video, e.g. duration 30000 with the playhead
        // at 12000 gives 18000, never below 0.
        int start = mListener.getCurrentPosition();
        int length = info.getDuration();
        SoundInfo sound = new SoundInfo();
        sound.setId(Utils.getRandomId());
        sound.setName(info.getMusicName());
        sound.setPath(path);
        if (length <= 0) {
            length = Utils.s2ms(sound.getMusic() == null ? 0 : sound.getMusic().getIntrinsicDuration());
        }
        if (length <= 0) {
            length = Math.max(0, mListener.getDuration() - start);
        }
        sound.setIntrinsicDuration(Utils.ms2s(length));
        // The whole file from its start, placed on the timeline from the playhead for that length.
        sound.setTrimTime(0, length);
        sound.setLineTime(start, start + length);
        // The edit mode is switched only around addMusic so the item lands in the subclass's list,
        // then restored for the rest of the editor.
        int mode = mListener.getParamHandler().getEditMode();
        // The undo step is saved before addMusic so it holds the state without the new item.
        mListener.getParamHandler().onSaveStep(getString(getTitleId()), 4);
        mListener.getParamHandler().setEditMode(getAddMode());
        mListener.getParamHandler().addMusic(sound, false);
        mListener.getParamHandler().setEditMode(mode);
        mListener.onRefresh(false);
        mListener.freshDataGroup();
        mListener.getParamHandler().onSaveDraft(4);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model is released; a returning view makes a new one in onViewReady.
        if (mModel != null) {
            mModel.recycle();
            mModel = null;
        }
    }
}
