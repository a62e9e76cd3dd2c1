/*
 * Builds the sticker panel from two lists: a row of sorts fetched through AESortModel and a
 * five-column grid of the chosen sort's stickers. Choosing a sort reloads the grid. Tapping a
 * sticker applies it at once when it already has an unpacked data path. Otherwise its zip is
 * downloaded first, and the sticker is applied when the download ends if its row is still
 * selected. The selection lives in an activity-scoped StickerViewModel, which showStickers reads
 * to mark the right row whenever the grid is rebuilt. Only one download runs at a time.
 */
package com.dalrivio.camera.fragment.sticker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.infer.bean.Sticker;
import com.bumptech.glide.Glide;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.adapter.RVSortAdapter;
import com.dalrivio.camera.adapter.StickerDataAdapter;
import com.dalrivio.camera.api.manager.NetWorkConfiguration;
import com.dalrivio.camera.model.AESortModel;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.model.ISortApi;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.viewmodel.StickerViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The face sticker panel: sticker sorts, and the stickers of the chosen sort after a "none"
 * entry. A sticker is downloaded and unpacked on first use, then put on the face through the
 * recorder's beauty model; the choice is kept in the StickerViewModel.
 */
public class StickerFragment extends BaseFragment {
    /** Whether the recorder offers face stickers (the menu shows the sticker entry). */
    public static boolean stickerSupported = true;
    /**
     * Sort type key passed to AESortModel along with the two list URLs.
     */
    static final String TYPE = "stickers";

    private NetWorkConfiguration configuration;
    private Callback callback;
    private StickerViewModel viewModel;
    private RVSortAdapter sortAdapter;
    private StickerDataAdapter adapter;
    private AESortModel sortModel;
    /**
     * Non-null while a sticker download runs. download ignores taps until this is cleared in
     * Finished or onFailed.
     */
    private DownLoadUtils downloader;

    public static StickerFragment newInstance(NetWorkConfiguration configuration) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        // The configuration goes into the arguments, so a recreated fragment reads the same URLs
        // in onCreate.
        args.putParcelable("configuration", configuration);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, an empty configuration is used, so both URLs passed to AESortModel
        // are null.
        configuration = getArguments() != null ? getArguments().getParcelable("configuration") : null;
        if (configuration == null) {
            configuration = new NetWorkConfiguration();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vecamera_fragment_sticker, container, false);
        // The ViewModel is scoped to the activity, not the fragment, so the chosen sticker and
        // beautyModel are shared with the activity and kept after this panel closes.
        viewModel = new ViewModelProvider(requireActivity()).get(StickerViewModel.class);
        $(R.id.btnTempClose).setOnClickListener(v -> {
            if (callback != null) {
                callback.onSure();
            }
        });
        RecyclerView sortRecycler = $(R.id.rv_sort);
        sortRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        sortAdapter = new RVSortAdapter();
        sortRecycler.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener((position, item) -> sortModel.loadData(((ISortApi) item).getId()));

        RecyclerView dataRecycler = $(R.id.rv_data);
        dataRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new StickerDataAdapter();
        adapter.context = getContext();
        adapter.requestManager = Glide.with(this);
        adapter.list = new ArrayList();
        // Position 0 always holds an empty AETemplateInfo that stands for no sticker.
        // onStickerClicked recognizes it by position 0 and a null name.
        adapter.list.add(new AETemplateInfo());
        adapter.setOnItemClickListener((position, item) -> onStickerClicked(position, (AETemplateInfo) item));
        dataRecycler.setAdapter(adapter);

        sortModel = new AESortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList sortList) {
                sortAdapter.addAll(sortList, 0);
                if (sortList != null && !sortList.isEmpty()) {
                    // The first sort is loaded at once, so the grid is filled as soon as the sorts
                    // arrive.
                    sortModel.loadData(((ISortApi) sortList.get(0)).getId());
                }
            }

            @Override
            public void onData(List list, String sortId) {
                showStickers(list);
            }

            @Override
            public void onSuccess(List list) {
            }

            @Override
            public void onFailed() {
                $(R.id.tv_prompt).setVisibility(View.VISIBLE);
            }
        }, configuration.mTypeUrl, configuration.mAppDataUrl, TYPE);
        sortModel.loadSort();
        return mRoot;
    }

    /**
     * The "none" entry, then list; the chosen sticker stays selected when it is in the list.
     */
    private void showStickers(List list) {
        // Read before the list is cleared, because it decides which rebuilt row is marked.
        AETemplateInfo selected = viewModel.getSelectedStickerLiveData().getValue();
        adapter.list.clear();
        adapter.list.add(new AETemplateInfo());
        adapter.selectedPosition = 0;
        for (Object o : list) {
            AETemplateInfo info = (AETemplateInfo) o;
            File zip = new File(StickerDataAdapter.getZipPath(info));
            // A zip kept from an earlier download is unpacked again before its row is shown. When
            // that leaves a data path, a tap applies the sticker without downloading it again.
            if (zip.exists()) {
                adapter.unzipTemplate(info, zip);
            }
            adapter.list.add(info);
            if (selected != null && TextUtils.equals(selected.getUrl(), info.getUrl())) {
                // The row's index is the list size after adding, minus one. If no url matches, the
                // none row at 0 stays selected.
                adapter.selectedPosition = adapter.list.size() - 1;
            }
        }
        adapter.notifyDataSetChanged();
        $(R.id.tv_prompt).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onStickerClicked(int position, AETemplateInfo info) {
        if (position == 0 && info.getName() == null) {
            apply(null);
        } else if (TextUtils.isEmpty(info.getDataPath())) {
            download(position, info);
        } else {
            apply(info);
        }
    }

    private void download(int position, AETemplateInfo info) {
        if (downloader != null) {
            return;
        }
        final File zip = new File(StickerDataAdapter.getZipPath(info));
        info.setDownLoading(true);
        // Progress starts at 1 before the first callback arrives.
        adapter.downloadProgress = 1;
        adapter.notifyItemChanged(position);
        // The url's hashCode serves as the download id.
        downloader = new DownLoadUtils(getContext(), info.getUrl().hashCode(), info.getUrl(), zip.getAbsolutePath());
        downloader.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
                adapter.downloadProgress = progress;
                // Passing progress as a payload lets the adapter rebind only part of that row.
                adapter.notifyItemChanged(position, progress);
            }

            @Override
            public void Finished(long id, String path) {
                // Cleared first, so the next tap can start a new download.
                downloader = null;
                info.setDownLoading(false);
                adapter.downloadProgress = 100;
                adapter.unzipTemplate(info, zip);
                adapter.notifyItemChanged(position);
                // Only while this sticker is still the selected one, or no row is (a reopened panel
                // before its list comes), so another pick made during the download stays chosen.
                if (!TextUtils.isEmpty(info.getDataPath()) && isRunning && (adapter.selectedPosition < 0
                        || TextUtils.equals(adapter.getItem(adapter.selectedPosition).getUrl(), info.getUrl()))) {
                    apply(info);
                }
            }

            @Override
            public void Canceled(long id) {
                // A cancel is handled like a failure with code 0, which shows the general
                // download-failed message.
                onFailed(id, 0);
            }

            @Override
            public void onFailed(long id, int code) {
                downloader = null;
                info.setDownLoading(false);
                adapter.downloadProgress = 0;
                adapter.notifyItemChanged(position);
                // The toast is shown only while isRunning; a missing network gets its own message.
                if (isRunning) {
                    onToast(getString(code == DownLoadUtils.ERROR_NO_NETWORK
                            ? com.dalrivio.music.R.string.vemusic_please_check_network : R.string.vecamera_download_failed));
                }
            }
        });
    }

    /**
     * Puts the sticker (null: none) on the face and keeps it as the chosen one.
     */
    private void apply(AETemplateInfo info) {
        // The choice is recorded even when beautyModel is null, so it still marks the row on the
        // next showStickers.
        viewModel.getSelectedStickerLiveData().setValue(info);
        if (viewModel.beautyModel != null) {
            // applySticker gets null for the none entry; otherwise it gets a Sticker built from
            // the unpacked data path.
            viewModel.beautyModel.applySticker(info == null ? null : new Sticker(info.getDataPath()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sortModel != null) {
            // sortModel exists only after onCreateView, hence the null check.
            sortModel.release();
        }
    }

    /**
     * Lets the host react when the close button is tapped.
     */
    public interface Callback {
        void onSure();
    }
}
