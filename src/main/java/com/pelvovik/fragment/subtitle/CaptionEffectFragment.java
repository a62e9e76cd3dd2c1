/*
 * Drives the caption effect panel. It loads the effect categories from the material server, and
 * for each picked category it either shows a child page (KTV settings or jump pictures) or fills a
 * shared horizontal list with that category's animations. A picked animation is downloaded and
 * unpacked if needed, then passed as a copy to the AnimEffectCallback in the repeat or transition
 * slot; with apply to all on, it is also written to every other word caption in the param handler.
 * While a child page is shown, the animation page is hidden, and back closes the child first.
 * Colour events from the host reach the KTV page only while it is the shown child.
 */
package com.pelvovik.fragment.subtitle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.effect.AnimEffectCallback;
import com.pelvovik.fragment.subtitle.effect.CaptionAnimType;
import com.pelvovik.fragment.subtitle.effect.EffectJumpFragment;
import com.pelvovik.fragment.subtitle.effect.KtvConfigFragment;
import com.pelvovik.fragment.subtitle.effect.callback.CaptionAnimCallback;
import com.pelvovik.fragment.subtitle.effect.helper.CaptionAnimFragmentHelper;
import com.pelvovik.fragment.subtitle.helper.ChoiceAdapter;
import com.pelvovik.fragment.subtitle.vm.KtvConfigFragmentViewModel;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.CategoryConfig;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordCaptionInfoExt;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.ZipUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 字幕特效: the caption effects by category (material server, {@link KtvConfigFragmentViewModel#TYPE}).
 * The KTV category opens the KTV settings, the jump category the jump pictures; any other
 * category lists its animations: the repeat category sets the repeat slot, the others the
 * transition slot ("none" clears it).
 */
public class CaptionEffectFragment extends BaseFragment implements CaptionAnimCallback {

    /**
     * Receives the applied animations and supplies the caption being edited. apply uses it without
     * a null check, so it must be set before an animation can be picked.
     */
    private AnimEffectCallback mCallback;
    /**
     * Created in load only when both URLs are set, and recycled in onDestroy.
     */
    private SortModel mModel;
    private CustomLoadingView mLoadingView;
    private ChoiceAdapter<ISortApi> mSortAdapter;
    /**
     * One adapter is shared by every category page; each new page attaches it to its own list.
     */
    private ChoiceAdapter<AnimInfo> mAnimAdapter;
    /**
     * The page frame and the child container are toggled opposite each other by showChild and
     * forceHideChildFragment.
     */
    private FrameLayout mFlPage;
    private View mChildContainer;
    /**
     * Both child pages are created lazily and then reused, so their state lasts across category
     * switches.
     */
    private KtvConfigFragment mKtvFragment;
    private EffectJumpFragment mJumpFragment;
    private Fragment mChild;
    /**
     * The last category that was neither KTV nor jump. onData drops results for any other
     * category, and onAnim uses it to choose the slot.
     */
    private ISortApi mSort;
    private CaptionAnimFragmentHelper mHelper;
    /**
     * Cleared for each new category page and set by the helper through applyAll.
     */
    private boolean mApplyAll;

    public static CaptionEffectFragment newInstance() {
        Bundle args = new Bundle();
        CaptionEffectFragment fragment = new CaptionEffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(AnimEffectCallback callback) {
        mCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_caption_effect_layout, container, false);
        mLoadingView = $(R.id.loading);
        mFlPage = $(R.id.fl_effect_page);
        mChildContainer = $(R.id.fl_effect_child);
        RecyclerView rvSort = $(R.id.rv_sort);
        rvSort.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mSortAdapter = new ChoiceAdapter<>(ISortApi::getName);
        mSortAdapter.setOnItemClickListener((OnItemClickListener<ISortApi>) (position, item) -> onSort(item));
        rvSort.setAdapter(mSortAdapter);
        // The null item is the "none" entry and is labelled with the none string.
        mAnimAdapter = new ChoiceAdapter<>(item -> item == null ? getString(R.string.none) : item.getName());
        mAnimAdapter.setOnItemClickListener((OnItemClickListener<AnimInfo>) (position, item) -> onAnim(item));
        // The helper gets this fragment as its CaptionAnimCallback, which is how applyAll and
        // enableScale are called.
        mHelper = new CaptionAnimFragmentHelper(mContext, this);
        load();
        return mRoot;
    }

    private void load() {
        UIConfiguration ui = SdkEntry.getSdkService().getUIConfig();
        // Both the category URL and the data URL are required; if either is empty, only an error
        // is shown and mModel stays null.
        if (TextUtils.isEmpty(ui.mResTypeUrl) || TextUtils.isEmpty(ui.subUrl)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
            return;
        }
        mLoadingView.showLoading(getString(R.string.loading));
        mModel = new SortModel(mContext, ui.mResTypeUrl, ui.subUrl, KtvConfigFragmentViewModel.TYPE, new SortModel.SortAndDataCallBack<AnimInfo>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                mLoadingView.setVisibility(View.GONE);
                // An empty category list is routed to onFailed, which shows the data_null error.
                if (sortList.isEmpty()) {
                    onFailed(getString(R.string.data_null));
                    return;
                }
                mSortAdapter.addAll(sortList, 0);
                // The qualification is needed: inside this anonymous class, the plain name onSort
                // would resolve only to onSort(ArrayList) and would not accept an ISortApi. The
                // first category is opened automatically.
                CaptionEffectFragment.this.onSort(sortList.get(0));
            }

            @Override
            public void onData(List<AnimInfo> list, String category) {
                // If the user switched category before the data arrived, the stale result is
                // dropped.
                if (mSort == null || !TextUtils.equals(category, mSort.getId())) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                List<AnimInfo> items = new ArrayList<>();
                // The null entry goes first, so position 0 is always "none".
                items.add(null);
                items.addAll(list);
                mAnimAdapter.addAll(items, -1);
            }

            @Override
            public void onFailed(String msg) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.loadError(msg);
            }
        });
        mModel.getApiSort();
    }

    /**
     * Categories are recognised by comparing their display name with string resources, so a server
     * name must equal that string exactly in the app's current language.
     */
    private boolean isKtv(ISortApi sort) {
        return sort != null && getString(R.string.vemultitrack_caption_ktv_anim_name).equals(sort.getName());
    }

    private boolean isJump(ISortApi sort) {
        return sort != null && getString(R.string.vemultitrack_caption_jump_anim_name).equals(sort.getName());
    }

    private boolean isRepeat(ISortApi sort) {
        return sort != null && getString(R.string.vemultitrack_caption_repeat_anim_name).equals(sort.getName());
    }

    private void onSort(ISortApi sort) {
        if (isKtv(sort)) {
            if (mKtvFragment == null) {
                mKtvFragment = KtvConfigFragment.newInstance();
                // The KTV page closes itself through this callback, which brings back the
                // animation list.
                mKtvFragment.setCallback(this::forceHideChildFragment);
            }
            // The callback and sort id are set again every time, so a reused child page always
            // gets the current values.
            mKtvFragment.setAnimEffectCallback(mCallback);
            mKtvFragment.setSortId(sort.getId());
            showChild(mKtvFragment);
        } else if (isJump(sort)) {
            if (mJumpFragment == null) {
                mJumpFragment = EffectJumpFragment.newInstance();
            }
            mJumpFragment.setCallback(mCallback);
            mJumpFragment.setSortId(sort.getId());
            showChild(mJumpFragment);
        } else {
            // mSort changes only here, so while KTV or jump is shown it still names the last list
            // category.
            mSort = sort;
            forceHideChildFragment();
            // One page per category: its top menu (apply to all, hint) follows the category.
            mFlPage.removeAllViews();
            // Apply to all starts off on every new page.
            mApplyAll = false;
            View page = LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_caption_anim_page, mFlPage, false);
            mFlPage.addView(page);
            CategoryConfig config = new CategoryConfig();
            config.sortApi = sort;
            config.isHorizontal = true;
            config.isNone = true;
            mHelper.init(page, config);
            RecyclerView rv = page.findViewById(R.id.rvData);
            rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            rv.setAdapter(mAnimAdapter);
            mAnimAdapter.addAll(null, -1);
            mLoadingView.showLoading(getString(R.string.loading));
            // The result comes back through onData, with the category equal to this sort's id.
            mModel.getWordAnim(KtvConfigFragmentViewModel.TYPE, sort.getId(), null);
        }
    }

    private void showChild(Fragment fragment) {
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        // Any other shown child is hidden first, so only one child page is visible at a time.
        if (mChild != null && mChild != fragment) {
            t.hide(mChild);
        }
        // A child is added once; later calls only show it again.
        if (!fragment.isAdded()) {
            t.add(R.id.fl_effect_child, fragment);
        }
        // commitAllowingStateLoss does not throw after the state has been saved, but the change
        // may be lost if that state is later restored.
        t.show(fragment).commitAllowingStateLoss();
        mChild = fragment;
        mChildContainer.setVisibility(View.VISIBLE);
        mFlPage.setVisibility(View.GONE);
    }

    /** Closes the KTV or jump page (back to the categories' animations). */
    public void forceHideChildFragment() {
        // getChildFragmentManager throws when the fragment is not attached, so the transaction is
        // skipped then; mChild is still cleared.
        if (mChild != null && isAdded()) {
            getChildFragmentManager().beginTransaction().hide(mChild).commitAllowingStateLoss();
        }
        mChild = null;
        // mChildContainer is null before the view exists, and the KTV page can call this method at
        // any time.
        if (mChildContainer != null) {
            mChildContainer.setVisibility(View.GONE);
            mFlPage.setVisibility(View.VISIBLE);
        }
    }

    /** An animation of the category (null: none): downloaded first, then set on the caption. */
    private void onAnim(AnimInfo item) {
        // The slot follows the current list category: repeat for the repeat category, transition
        // for every other one.
        int type = isRepeat(mSort) ? CaptionAnimType.REPEAT : CaptionAnimType.TRANSITION;
        if (item == null) {
            apply(type, null);
            return;
        }
        // An animation marked downloaded whose local path still exists is applied without
        // downloading it again.
        if (item.isDownloaded() && !TextUtils.isEmpty(item.getLocalPath()) && new File(item.getLocalPath()).exists()) {
            // The caption always receives a copy, never the list's own item.
            apply(type, item.copy());
            return;
        }
        String url = item.getFile();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mLoadingView.showLoading(getString(R.string.loading));
        new DownLoadUtils(mContext, url.hashCode(), url, PathUtils.getDownloadZip(url)).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                if (!isAdded()) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                String dir = PathUtils.getAnimPath(url);
                // If unzipping fails, the item stays not downloaded and nothing is applied or
                // shown.
                if (ZipUtils.unzip(localPath, dir)) {
                    item.setLocalFilePath(dir);
                    item.setDownloaded(true);
                    apply(type, item.copy());
                }
            }

            @Override
            public void onFailed(long id, int reason) {
                if (isAdded()) {
                    mLoadingView.setVisibility(View.GONE);
                    onToast(getString(R.string.load_http_failed, String.valueOf(reason)));
                }
            }

            @Override
            public void Canceled(long id) {
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /** Sets the animation on the caption; with apply to all checked, on every other caption too. */
    private void apply(int type, AnimInfo info) {
        // The caption being edited always gets the animation, even when apply to all is off.
        mCallback.apply(type, info);
        if (!mApplyAll) {
            return;
        }
        // This casts mContext, so the host context must implement VideoHandlerListener.
        for (WordBaseExt word : ((VideoHandlerListener) mContext).getParamHandler().getCaptionList()) {
            // The edited caption and any entry that is not a WordCaptionInfoExt are skipped. Every
            // other caption gets its own copy in the same slot and is refreshed with false.
            if (word != mCallback.getWord() && word instanceof WordCaptionInfoExt) {
                ((WordCaptionInfoExt) word).setAnim(word.getCaption().getIndex(), type, info == null ? null : info.copy(), true);
                word.refresh(false);
            }
        }
    }

    /** A colour picked with the eyedropper / colour library while the KTV page is up. */
    public void applyColor(int color) {
        // Colour events are forwarded only while the KTV page is the shown child; otherwise they
        // are dropped.
        if (mKtvFragment != null && mChild == mKtvFragment) {
            mKtvFragment.applyColor(color);
        }
    }

    public void applyColorPickerEnd(int color) {
        if (mKtvFragment != null && mChild == mKtvFragment) {
            mKtvFragment.applyColorPickerEnd(color);
        }
    }

    public void setStarawColor(boolean down, int color) {
        if (mKtvFragment != null && mChild == mKtvFragment) {
            mKtvFragment.setStarawColor(down, color);
        }
    }

    @Override
    public void applyAll(boolean applyAll) {
        mApplyAll = applyAll;
    }

    @Override
    public void enableScale(boolean enable) {
        // Unlike the colour methods, this setting reaches the KTV page even while it is hidden, as
        // long as it has been created.
        if (mKtvFragment != null) {
            mKtvFragment.setEnableKtvScale(enable);
        }
    }

    @Override
    public int onBackPressed() {
        // Back first closes the KTV or jump page and returns 1; it returns 0 only when no child is
        // shown.
        if (mChild != null) {
            forceHideChildFragment();
            return 1;
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mModel is null when load stopped early because a URL was missing.
        if (mModel != null) {
            mModel.recycle();
        }
    }
}
