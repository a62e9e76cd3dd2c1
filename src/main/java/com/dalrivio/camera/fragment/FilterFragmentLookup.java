/*
 * Runs a filter picker with a horizontal list of categories above a horizontal list of filters
 * drawn from all categories. SortModel loads the categories and the filters for each one, and
 * FilterListViewModel tells the fragment when every category has loaded so it can show one
 * combined list. Tapping a filter applies it at once if its file is already on disk; otherwise the
 * file is downloaded first and the filter is applied when the download finishes. The strength seek
 * bar and the hold-to-compare view send changes to the host through IFilterHandler, while a
 * main-looper Handler debounces and schedules the updates. setSourceInfo must be called before the
 * view is created, because init passes typeUrl and dataUrl to SortModel.
 */
package com.dalrivio.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.adapter.FilterAdapter;
import com.dalrivio.camera.adapter.SortAdapter;
import com.dalrivio.camera.helper.IFilterHandler;
import com.dalrivio.camera.manager.layoutmanager.CenterLayoutManager;
import com.dalrivio.camera.model.ISortApi;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.model.WebFilterInfo;
import com.dalrivio.camera.ui.ExtSeekBar2;
import com.dalrivio.camera.ui.ParallaxRecyclerView;
import com.dalrivio.camera.utils.helper.FilterHelper;
import com.dalrivio.camera.viewmodel.FilterListViewModel;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.helper.PathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 滤镜
 */
public class FilterFragmentLookup extends BaseFragment {
    /**
     * Clears the selection through onNone. It is enabled and disabled together with the strength
     * controls.
     */
    public ImageView sortNoneButton;
    public FilterListViewModel viewModel;
    public SortAdapter sortAdapter;
    public FilterAdapter filterAdapter;
    public RecyclerView sortRecyclerView, filterRecyclerView;
    public LinearLayoutManager filterLayoutManager;
    public ExtSeekBar2 strengthSeekBar;
    public ImageView diffView;
    public IFilterHandler filterHandler;
    /**
     * selectedIndex is the position the filter adapter highlights, and currentIndex is the
     * position the user last chose; -1 means no filter for both.
     */
    public int selectedIndex = -1,
            currentIndex = -1;
    /**
     * Holds the WebFilterInfo items now shown, in adapter order, so a position means the same item
     * here and in filterAdapter; setFilterItems replaces the whole list.
     */
    public ArrayList filterList = new ArrayList<>();

    /**
     * While true, scrolling the filter list highlights the category of the first visible filter;
     * scrollMessage sets it back to true 800 ms after a scroll made by the code.
     */
    public boolean scrollPending = true;

    public SortModel sortModel;
    // 分类资源列表
    public String typeUrl, dataUrl;
    // 最后选择的滤镜分类Id
    public String selectedSortId;
    /**
     * Strength from 0 to 1, worked out as progress / max; with max 100, a progress of 37 gives
     * 0.37.
     */
    public float filterStrength = 1.0f;
    public TextView seekValueText;
    /**
     * Index sent with filterConfig when APPLY sends it again; it is 0 when applyFilterAt found no
     * item at the position.
     */
    public int configIndex = -1;
    /**
     * Config of the last filter applied, or null before any. initView also reads it to pick the
     * first seek bar progress.
     */
    public VisualFilterConfig filterConfig = null;

    public void setSourceInfo(String typeUrl, String dataUrl) {
        this.typeUrl = typeUrl;
        this.dataUrl = dataUrl;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFilterHandler, or this cast throws a
        // ClassCastException.
        filterHandler = (IFilterHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vecamera_fragment_lookup_base_layout, container, false);
        viewModel = new ViewModelProvider(this).get(FilterListViewModel.class);
        // Once loading is complete, joins each category's filters in category order and skips
        // categories with no list or an empty one, so the filters of each category sit together in
        // filterList.
        viewModel.getCompleteLiveData().observe(getViewLifecycleOwner(), b -> {
            if (null != b && b) {
                int size = viewModel.getSortList().size();
                ArrayList lists = new ArrayList<WebFilterInfo>();
                for (int i = 0; i < size; i++) {
                    ISortApi item = (ISortApi) viewModel.getSortList().get(i);
                    ArrayList<WebFilterInfo> list = viewModel.getSortListsById().get(item.getId());
                    if (null != list && list.size() > 0) {
                        lists.addAll(list);
                    }
                }
                setFilterItems(lists);
                // 滚动到当前分类的第一个滤镜
                for (int i = 0; i < filterList.size(); i++) {
                    WebFilterInfo model = (WebFilterInfo) filterList.get(i);
                    if (model.getSortId().equals(sortAdapter.getCurrent()) && model.isFirstInSort()) {
                        filterLayoutManager.scrollToPositionWithOffset(i, 0);
                        filterLayoutManager.setStackFromEnd(true);
                        handler.removeMessages(scrollMessage);
                        handler.sendEmptyMessageDelayed(scrollMessage, 800);
                        return;
                    }
                }
            }
        });
        sortNoneButton = (ImageView) $(R.id.sort_none);
        sortNoneButton.setOnClickListener(view -> onNone());

        initView();
        init();
        return mRoot;
    }

    /**
     * Highlights the category with this id, scrolls to it and stores it as selectedSortId; an id
     * that is not in the list changes nothing.
     */
    private void selectSortById(String selectSortId) {
        if (null == sortAdapter || sortAdapter.getItems() == null) {
            return;
        }

        // 查找是否在列表中
        for (int i = 0; i < sortAdapter.getItems().size(); i++) {
            ISortApi ite = (ISortApi) sortAdapter.getItems().get(i);
            if (TextUtils.equals(selectSortId, ite.getId())) {
                // 已经在列表中
                sortAdapter.selectPosition(i);
                this.selectedSortId = selectSortId;
                sortRecyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    private void init() {
        sortModel = new SortModel(new SortModel.SortAndDataCallBack<ISortApi, WebFilterInfo>() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onSort(ArrayList<ISortApi> categories) {
                if (categories != null && categories.size() > 0) {
                    ISortApi model = categories.get(0);
                    sortModel.setFirstSort(model.getId(), model.getName(), model
                    .getBgColorValue());
                    viewModel.startLoading(categories);
                    int position = indexOfFilterId(categories, selectedSortId);
                    sortAdapter.addAll(categories, position);
                } else {
                    // With no categories, the adapter gets an empty list and no selection (-1).
                    sortAdapter.addAll(new ArrayList<>(), -1);

                }
            }

            @Override
            public void onSuccess(List<WebFilterInfo> filters) {

            }

            @Override
            public void onData(List<WebFilterInfo> filters, String sortId) {

                if (null != filters) {
                    // Stores each category's list under its id for the completion observer, then
                    // shows that list by itself until the combined list replaces it; the cast
                    // needs the list to be an ArrayList.
                    viewModel.getSortListsById().put(sortId, (ArrayList<WebFilterInfo>) filters);
                    onFilterListLoaded((ArrayList<WebFilterInfo>) filters, sortId);
                }
            }
        }, typeUrl, dataUrl, ModeDataUtils.getModeData());
        // Loading starts only after the callbacks and both URLs have been given to the model.
        sortModel.load();
    }

    private void initView() {
        sortRecyclerView = (RecyclerView) $(R.id.filter_sort);
        filterRecyclerView = (RecyclerView) $(R.id.recyclerViewFilter);
        strengthSeekBar = (ExtSeekBar2) $(R.id.sbarStrength);
        seekValueText = (TextView) $(R.id.seekbatText);
        diffView = (ImageView) $(R.id.diff);
        sortRecyclerView.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false, true));
        sortAdapter = new SortAdapter(getContext(), Glide.with(this));
        sortRecyclerView.setAdapter(sortAdapter);

        filterLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(getContext(), Glide.with(this));
        filterRecyclerView.setAdapter(filterAdapter);
        filterAdapter.setEnableRepeatClick(true);
        filterAdapter.setOnItemClickListener((position, info) -> onFilterClicked(position, (WebFilterInfo) info));
        // The filter RecyclerView in the layout must be a ParallaxRecyclerView, or this cast
        // fails.
        final ParallaxRecyclerView recyclerView =
                (ParallaxRecyclerView) filterRecyclerView;
        recyclerView.setListener(new ParallaxRecyclerView.OnLoadListener() {
            @Override
            public void onPush() {

            }

            @Override
            public void onFirstVisibleItem(int topPosition) {
                // Matches the category of the top visible filter to the category list and
                // highlights it, without changing selectedSortId.
                if (scrollPending) {
                    WebFilterInfo info = (WebFilterInfo) filterList.get(topPosition);
                    String sortId = info.getSortId();
                    // 查找是否在列表中
                    for (int i = 0; i < sortAdapter.getItems().size(); i++) {
                        ISortApi ite = (ISortApi) sortAdapter.getItems().get(i);
                        if (TextUtils.equals(sortId, ite.getId())) {
                            //已经在列表中
                            //更新之前选中的position
                            sortAdapter.selectPosition(i);
                            sortRecyclerView.smoothScrollToPosition(i);
                            break;
                        }
                    }
                }
            }


            @Override
            public void onLoad() {

            }

        });
        // Starts with an empty category list; onSort fills it later.
        sortAdapter.addAll(new ArrayList<>(), -1);
        sortAdapter.setOnItemClickListener((position, sortId) -> onSortItemClicked(position, sortId));
        strengthSeekBar.setMinValue(0);
        strengthSeekBar.setMax(100);
        // With no config the value is NaN and progress becomes the max, 100; a default of 0.75
        // gives 75.
        float defaultValue = null == filterConfig ? Float.NaN : filterConfig.getDefaultValue();
        final int progress = ((Float.isNaN(defaultValue)) ? strengthSeekBar.getMax() :
                (int) (defaultValue * strengthSeekBar.getMax()));
        // The progress is set twice, once after the seek bar is laid out and again through
        // PROGRESS after 300 ms.
        strengthSeekBar.post(() -> applyStrengthProgress(progress));
        Message message = new Message();
        message.what = PROGRESS;
        message.obj = progress;
        handler.sendMessageDelayed(message, 300);
        seekValueText.setText(String.format(Locale.getDefault(), "%d", progress));
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user count. A move of more than 8 from the last value
                // sent right away sends APPLY at once and records the new value. Smaller moves
                // remove any pending APPLY and send it again after 100 ms, so a quick drag of
                // 40→43→45 sends a single APPLY. The host and RecorderCore also get the new value
                // on every change.
                if (fromUser) {
                    filterStrength = progress / (strengthSeekBar.getMax() + 0.0f);
                    seekValueText.setText("" + progress);
                    handler.removeMessages(APPLY);
                    if (Math.abs(lastProgress - progress) > 8) {
                        handler.sendEmptyMessage(APPLY);
                        lastProgress = progress;
                    } else {
                        handler.sendEmptyMessageDelayed(APPLY, 100);
                    }
                    filterHandler.onFilterValueChanged(progress * 1f / strengthSeekBar.getMax());
                    RecorderCore.setFilterValue(progress * 1f / strengthSeekBar.getMax());

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the final value as soon as the user lets go, so no delayed APPLY is left
                // waiting.
                handler.removeMessages(APPLY);
                handler.sendEmptyMessage(APPLY);
            }

        });
        // While pressed, an empty config shows the original image; on release or cancel the stored
        // filterConfig is sent again. createEmptyConfig does not change filterConfig, and
        // returning true keeps the up events coming.
        diffView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 显示原图
                createEmptyConfig();
            } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (filterConfig != null) {
                    filterHandler.onFilterChanged(filterConfig, currentIndex, selectedSortId);
                }
            }
            return true;
        });
        // The controls start enabled only when a filter was already chosen.
        setFilterControlsEnabled(currentIndex >= 0);

    }

    private void setFilterControlsEnabled(boolean enabled) {
        if (null != strengthSeekBar) {
            strengthSeekBar.setEnabled(enabled);
        }
        if (null != diffView) diffView.setEnabled(enabled);
        if (null != sortNoneButton) sortNoneButton.setEnabled(enabled);

        // INVISIBLE rather than GONE keeps the space of the strength row in the layout.
        $(R.id.ll_sbar).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

    }


    /**
     * Clears the selection: applyFilterAt(-1) sends an empty config and stores it as filterConfig,
     * and selectedSortId becomes "".
     */
    private void onNone() {
        selectedIndex = -1;
        filterAdapter.selectPosition(selectedIndex);
        selectedSortId = "";
        applyFilterAt(-1);
        setFilterControlsEnabled(false);
    }

    private void applyStrengthProgress(int progress) {
        strengthSeekBar.setProgress(progress);
    }

    /**
     * 选中某一项
     * Returns false when the item needs a download and there is no network, so nothing changed.
     */
    public boolean onSelectedImp(int position) {
        // Picking the same position again does nothing and returns true. A filter whose file
        // exists is applied and highlighted. A missing file with no network puts the old highlight
        // back, shows a toast and returns false. A missing file with a network starts a download
        // and returns true, although nothing is applied yet. A negative position applies no
        // filter.
        sortAdapter.setCurrent(selectedSortId);
        if (position >= 0) {
            final WebFilterInfo info = filterAdapter.getItem(position);
            if (selectedIndex != position && null != info) {
                if (FileUtils.isExist(info.getLocalPath())) {
                    applyFilterAt(position);
                    selectedIndex = position;
                    filterAdapter.selectPosition(selectedIndex);
                } else {
                    if (CoreUtils.checkNetworkInfo(mContext) == 0) {
                        // 判断网络状态
                        filterAdapter.selectPosition(this.selectedIndex);
                        onToast(getString(R.string.please_open_wifi));
                        return false;
                    } else {
                        //需要下载
                        this.selectedIndex = -1;
                        downloadFilter(position, info);
                    }
                }
            }

        } else { // 未选择 选中一个空滤镜
            selectedIndex = position;
            applyFilterAt(position);
            filterAdapter.selectPosition(selectedIndex);
        }
        return true;
    }

    private void applyFilterAt(int position) {
        // Builds the config from the item, sets the current strength as its default value and
        // sends it to the host and RecorderCore. No item at the position gives an empty config at
        // index 0, and a negative position sends the empty config with index -1.
        currentIndex = position;
        configIndex = position;
        if (position >= 0) {
            WebFilterInfo filterInfo = filterAdapter.getItem(position);
            if (null != filterInfo) {
                filterConfig = FilterHelper.createVisualFilterConfig(filterInfo);
                if (null != filterConfig) {
                    filterConfig.setDefaultValue(filterStrength);
                    filterHandler.onFilterChanged(filterConfig, position, selectedSortId);
                    RecorderCore.setFilterValue(filterStrength);
                }
            } else {
                configIndex = 0;
                filterConfig = new VisualFilterConfig(0);
                filterHandler.onFilterChanged(filterConfig, 0, selectedSortId);
            }
        } else {
            filterConfig = createEmptyConfig();
        }
    }

    public final void downloadFilter(final int position, final WebFilterInfo filterInfo) {
        // Only one download runs at a time: a new one starts only while downloadTasks is empty;
        // otherwise the adapter is just redrawn. The list position is given as the request id.
        if (null == downloadTasks) {
            downloadTasks = new SparseArray<>();
        }
        if (downloadTasks.size() <= 0 && downloadTasks.get(position) == null) {
            DownLoadUtils downLoadUtils = new DownLoadUtils(getContext(), position,
                    filterInfo.getUrl(), buildLocalPath(filterInfo));
            downLoadUtils.DownFile(new IDownFileListener() {
                @Override
                public void onProgress(long requestId, int progress) {
                    if (isRunning && null != handler) {
                        if (null != filterAdapter) {
                            filterAdapter.setDownloading((int) requestId, progress);
                        }
                    }
                }

                @Override
                public void Finished(long requestId, String localPath) {
                    if (null != downloadTasks) {
                        // The callbacks treat requestId as the list position that was passed to
                        // DownLoadUtils. It is the downloadTasks key.
                        downloadTasks.remove((int) requestId);
                    }
                    if (isRunning && null != handler) {
                        filterInfo.setLocalPath(localPath);
                        // A list update during the download may have moved the picked filter and
                        // reset selectedIndex: it is found again and applied if still listed.
                        int at = filterList.indexOf(filterInfo);
                        if (null != filterAdapter) {
                            // Cleared so onSelectedImp applies the item; when the filter is no
                            // longer listed (at is -1), the adapter is only reset.
                            selectedIndex = -1;
                            filterAdapter.resetAndSelectPosition(at);
                            if (at >= 0) {
                                filterRecyclerView.smoothScrollToPosition(at);
                                onSelectedImp(at);
                            }
                        }
                    }

                }

                @Override
                public void Canceled(long requestId) {
                    if (null != downloadTasks) {
                        downloadTasks.remove((int) requestId);
                    }
                    if (isRunning && null != handler) {
                        if (null != filterAdapter) {
                            filterAdapter.selectPositionWithReset((int) requestId);
                        }
                    }
                }
            });
            // The task is registered and shown as downloading only while the fragment is running.
            if (isRunning && null != handler) {
                downloadTasks.put(position, downLoadUtils);
                if (null != filterAdapter) {
                    filterAdapter.markDownloading(position);
                }
            }
        } else {
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The file name is the MD5 of the URL inside the filter directory, so one URL always maps to
     * one file; onSelectedImp checks whether that file exists.
     */
    public final String buildLocalPath(WebFilterInfo model) {
        return PathUtils.getFilterPath() + "/" + MD5.getMD5(model.getUrl());
    }

    /**
     * Runs on the main looper. scrollMessage turns category sync back on, APPLY sends filterConfig
     * again with the current strength and configIndex and then the bare value, and PROGRESS sets
     * the seek bar from msg.obj.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case scrollMessage:
                    scrollPending = true;

                    break;
                case APPLY:
                    if (null != filterConfig) {
                        filterConfig.setDefaultValue(filterStrength);
                        filterHandler.onFilterChanged(filterConfig, configIndex, selectedSortId);
                    }
                    filterHandler.onFilterValueChanged(filterStrength);
                    break;
                case PROGRESS:
                    strengthSeekBar.setProgress((Integer) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The message codes 54, 601 and 602 must stay different, because handleMessage switches on
     * them.
     */
    public final int scrollMessage = 54;

    // 下载中的任务
    public SparseArray<DownLoadUtils> downloadTasks = null;

    /**
     * Returns the index of the first category whose id equals the given id, or 0 when none matches
     * or the list is empty.
     */
    public final int indexOfFilterId(List<? extends ISortApi> categories,
                                     String selectedSortId) {
        int position = 0;
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            ISortApi ite = categories.get(i);
            if (TextUtils.equals(selectedSortId, ite.getId())) {
                // 已经在列表中
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Shows a newly loaded list only while the fragment is running.
     */
    public final void onFilterListLoaded(ArrayList<WebFilterInfo> lists, String sortId) {
        if (isRunning && null != handler) {
            setFilterItems(lists);
        }
    }

    public final void onFilterClicked(int position, WebFilterInfo info) {
        // Keeps the previous category and index so a failed selection can put them back.
        final String prevSortId = selectedSortId;
        final int prevIndex = currentIndex;
        selectedSortId = info.getSortId();
        currentIndex = position;
        if (!onSelectedImp(position)) {
            // 未应用任何滤镜，恢复之前的状态
            selectedSortId = prevSortId;
            currentIndex = prevIndex;
            sortAdapter.setCurrent(prevSortId);
            return;
        }
        // Runs only after a successful selection, then moves the category highlight to the
        // filter's category.
        setFilterControlsEnabled(position >= 0);
        selectSortById(info.getSortId());
    }

    public final void onSortItemClicked(int position, Object sortId) {
        // Scrolls the filters to the first one in the tapped category. The id comes in as an
        // Object, so it matches only when equals holds against the item's sort id.
        sortRecyclerView.smoothScrollToPosition(position);
        for (int i = 0; i < filterList.size(); i++) {
            WebFilterInfo model = (WebFilterInfo) filterList.get(i);
            if (model.getSortId().equals(sortId) && model.isFirstInSort()) {
                filterLayoutManager.scrollToPositionWithOffset(i, 0);
                filterLayoutManager.setStackFromEnd(true);
                handler.removeMessages(scrollMessage);
                handler.sendEmptyMessageDelayed(scrollMessage, 800);
                break;
            }
        }
    }

    public final void setFilterItems(ArrayList<WebFilterInfo> lists) {
        // Sets each item's local path from its URL so the file check can find files already
        // downloaded.
        for (WebFilterInfo webFilterItem : lists) {
            webFilterItem.setLocalPath(buildLocalPath(webFilterItem));
        }
        filterList = lists;
        // The highlight stays at the same index, which can be a different filter once the list has
        // changed.
        selectedIndex = currentIndex;
        filterAdapter.addAll(lists, currentIndex);
    }

    public final VisualFilterConfig createEmptyConfig() {
        // Sends a filter-free config with index -1 and sort id "0"; storing the result as
        // filterConfig is up to the caller.
        final VisualFilterConfig config = new VisualFilterConfig(0);
        filterHandler.onFilterChanged(config, -1, "0");
        return config;
    }


    public FilterFragmentLookup() {
    }


    /**
     * Creates the fragment with an empty argument bundle; setSourceInfo still has to be called
     * before the view is created.
     */
    public static FilterFragmentLookup newInstance() {
        FilterFragmentLookup fragment = new FilterFragmentLookup();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Message codes for the debounced strength update and for setting the seek bar progress.
     */
    public final int APPLY = 600 + 1;
    public final int PROGRESS = 600 + 2;
}
