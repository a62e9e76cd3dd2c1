/*
 * Shows a horizontal list of LUT filters loaded from one data url, with a none button and a 0 to
 * 100 strength bar, and reports each change to the editor host through the base class's
 * applyFilter. loadFilters fetches and parses the list on the thread pool. onEnd then gives each
 * entry a cache path, the filter folder plus the MD5 of its url, before the list reaches the
 * adapter. A tap either applies a cached file at once or starts a single download held in
 * downloading. The recycled flag set by recycle keeps late loads and download callbacks from
 * touching the views.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.VisualFilterConfig;
import com.bumptech.glide.Glide;
import com.dalrivio.camera.adapter.FilterAdapter;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.model.WebFilterInfo;
import com.dalrivio.camera.utils.helper.FilterHelper;
import com.dalrivio.helper.ModeDataUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.R;

import java.util.ArrayList;

/**
 * LUT filters of the lite editors: the filter list of one data url (every category), a "none"
 * button and a strength bar. A pick is downloaded once (to PathUtils.getFilterPath()/MD5(url)),
 * turned into a VisualFilterConfig and applied through the host.
 */
public class FilterFragmentLookup extends FilterFragmentLookupBase {

    public String dataUrl;
    public RecyclerView filterRecyclerView;
    public FilterAdapter filterAdapter;
    public SeekBar strengthSeekBar;
    public TextView strengthText;
    /**
     * Strength from 0 to 1, shown as 0 to 100 on the bar. It starts at full and is copied into
     * each config before that config is applied.
     */
    public float filterStrength = 1.0f;
    public ArrayList<WebFilterInfo> filterList = new ArrayList<>();
    /**
     * The one download in progress, or null. onFilterClicked starts no other while it is set, and
     * its Finished or Canceled callback clears it.
     */
    public DownLoadUtils downloading;
    /**
     * Set by recycle. Loads and download callbacks that end afterwards then leave the adapter
     * alone.
     */
    public boolean recycled = false;

    /**
     * goneBottomMenu: the host confirms with its own bar, so the panel's sure button is hidden.
     */
    public static FilterFragmentLookup newInstance(String dataUrl, boolean goneBottomMenu) {
        FilterFragmentLookup fragment = new FilterFragmentLookup();
        Bundle args = new Bundle();
        args.putString("param_data_url", dataUrl);
        args.putBoolean("param_gone_bottom_menu", goneBottomMenu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when there are no arguments, and that null is what loadFilters passes to
        // ModeDataUtils.
        dataUrl = getArguments() == null ? null : getArguments().getString("param_data_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_filter_lookup, container, false);
        filterRecyclerView = $(R.id.recyclerViewFilter);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(getContext(), Glide.with(this));
        filterAdapter.setOnItemClickListener((position, info) -> onFilterClicked(position));
        filterRecyclerView.setAdapter(filterAdapter);
        $(R.id.sort_none).setOnClickListener(v -> onFilterClicked(-1));
        View sure = $(R.id.ivSure);
        sure.setVisibility(goneBottomMenu ? View.GONE : View.VISIBLE);
        sure.setOnClickListener(v -> editorHandler.onSure());
        strengthText = $(R.id.seekbatText);
        strengthSeekBar = $(R.id.sbarStrength);
        strengthSeekBar.setMax(100);
        // A strength of 1.0 gives progress 100. The cast truncates, so 0.555 would show as 55.
        strengthSeekBar.setProgress((int) (filterStrength * 100));
        strengthText.setText(String.valueOf(strengthSeekBar.getProgress()));
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the strength, so the setProgress call above leaves
                // filterStrength as it is.
                if (fromUser) {
                    filterStrength = progress / 100f;
                    strengthText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is applied again once, when the drag ends, not on every step. With no
                // filter selected (index -1) the new strength is only kept for the next pick.
                if (filterConfig != null && selectedIndex >= 0) {
                    filterConfig.setDefaultValue(filterStrength);
                    applyFilter(filterConfig, selectedIndex, filterName);
                }
            }
        });
        // Runs on every view creation, so a recreated view loads the list again.
        loadFilters();
        return rootView;
    }

    private void loadFilters() {
        final String url = dataUrl;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            // Filled by onBackground and read by onEnd. It stays empty when no json comes back,
            // which leaves both filterList and the adapter empty.
            ArrayList<WebFilterInfo> list = new ArrayList<>();

            @Override
            public void onBackground() {
                String json = ModeDataUtils.getModeData(url, ModeDataUtils.getFilterType(), null);
                if (json != null) {
                    list = SortModel.parseList(json, "", "", 0);
                }
            }

            @Override
            public void onEnd() {
                // The fragment may have been recycled, or its view not yet built, by the time the
                // load ends.
                if (recycled || filterAdapter == null) {
                    return;
                }
                for (WebFilterInfo info : list) {
                    // The path is only computed here. A filter counts as downloaded only if a file
                    // exists there when it is tapped.
                    info.setLocalPath(localPath(info));
                }
                filterList = list;
                // setSelectedFilter may have set selectedIndex before the list arrived, so the
                // adapter receives that selection along with the items.
                filterAdapter.addAll(list, selectedIndex);
            }
        });
    }

    /**
     * The same url always gives the same file name, so a filter fetched earlier is found again on
     * later taps.
     */
    public final String localPath(WebFilterInfo info) {
        return PathUtils.getFilterPath() + "/" + MD5.getMD5(info.getUrl());
    }

    @Override
    public void onSelectionRestored() {
        if (filterAdapter != null) {
            filterAdapter.selectPosition(selectedIndex);
        }
    }

    public final void onFilterClicked(int position) {
        // The none button's -1, and any index outside the list, both fall into the no-filter case.
        WebFilterInfo info = position >= 0 && position < filterList.size() ? filterList.get(position) : null;
        if (info == null) {
            filterAdapter.selectPosition(-1);
            // Applies VisualFilterConfig(0) with index -1 and a null name, which the base records
            // as no selection.
            applyFilter(new VisualFilterConfig(0), -1, null);
            return;
        }
        if (FileUtils.isExist(info.getLocalPath())) {
            applyDownloaded(position, info);
        } else if (downloading == null) {
            filterAdapter.markDownloading(position);
            // The position is passed as the request id, and the callbacks read it back as
            // requestId to find the row.
            downloading = new DownLoadUtils(getContext(), position, info.getUrl(), info.getLocalPath());
            downloading.DownFile(new IDownFileListener() {
                @Override
                public void onProgress(long requestId, int progress) {
                    if (!recycled) {
                        filterAdapter.setDownloading((int) requestId, progress);
                    }
                }

                @Override
                public void Finished(long requestId, String localPath) {
                    // Cleared even after recycle, so the field never keeps a finished download.
                    downloading = null;
                    if (!recycled) {
                        // Uses the path the downloader reports, not the one computed in
                        // loadFilters.
                        info.setLocalPath(localPath);
                        filterAdapter.resetAndSelectPosition((int) requestId);
                        applyDownloaded((int) requestId, info);
                    }
                }

                @Override
                public void Canceled(long requestId) {
                    downloading = null;
                    if (!recycled) {
                        // Puts the list back to the selection applied before the tap.
                        filterAdapter.selectPositionWithReset(selectedIndex);
                    }
                }
            });
        }
    }

    private void applyDownloaded(int position, WebFilterInfo info) {
        VisualFilterConfig config = FilterHelper.createVisualFilterConfig(info);
        // When no config can be built from the file, the selection and the applied filter stay as
        // they were.
        if (config != null) {
            config.setDefaultValue(filterStrength);
            filterAdapter.selectPosition(position);
            applyFilter(config, position, info.getName());
        }
    }

    @Override
    public void recycle() {
        // Set before cancelling, so any callback that still arrives sees the fragment as gone.
        recycled = true;
        if (downloading != null) {
            downloading.setCancel();
            downloading = null;
        }
    }
}
