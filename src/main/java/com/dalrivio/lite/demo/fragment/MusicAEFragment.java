/*
 * Shows a two-level picker of AE templates: a sort row of groups and a grid of the chosen group's
 * templates, both fed by MusicAEFragmentViewModel through two LiveData observers. Picking a
 * template that has no local data path starts a zip download. Its callbacks record progress in
 * downloadStates and post messages to a Handler on the view's thread. Once the zip is parsed, the
 * group's list entry is replaced, and a MSG_SELECT message runs the selection again so the
 * template reaches the host's ILiteVideoEditorHandler. onDestroyView cancels downloads and drops
 * the handler, and the isActive and handler null checks discard results that arrive later.
 */
package com.dalrivio.lite.demo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.adapter.MusicAEAdapter;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.database.MVData;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.dalrivio.publik.ui.loading.CustomLoadingView;
import com.dalrivio.publik.utils.AETemplateUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MusicAEFragment extends BaseFragment {
    public RecyclerView sortRecycler;
    public SortAdapter sortAdapter;
    public final int MSG_LOAD_FAILED = 54;

    public final int MSG_DOWNLOAD_FAILED = -58;

    /**
     * Template last picked, or the one given to setPendingInfo; onSortResult matches its id to
     * pre-check the same entry when a group loads.
     */
    public AETemplateInfo currentInfo;
    public RecyclerView templateRecycler;
    /**
     * Trimmed in the two-argument constructor. If either is empty, onCreateView shows an error
     * instead of loading. The ViewModel reads its own URLs from the SDK config, so these only act
     * as that gate.
     */
    public String resourceUrl, resourceKey;
    public Context context;
    /**
     * Group whose templates are shown; a finished download sends MSG_SELECT only while its group
     * still equals this.
     */
    public String currentGroupId;
    public final int MSG_PROGRESS = 55;

    public final int MSG_SELECT = 56;

    public MusicAEAdapter templateAdapter;
    public CustomLoadingView loadingView;
    public ILiteVideoEditorHandler editorHandler;
    public Handler handler = null;
    /**
     * Handed to the ViewModel on the first load, so the 'none' group with id "0" holds it.
     */
    public AETemplateInfo pendingInfo = null;
    public MusicAEFragmentViewModel viewModel;
    /**
     * Index last picked in the sort row: 0 is the 'none' slot, and -2 means nothing has been
     * picked yet.
     */
    public int sortIndex = -2;
    //记录下载的文件
    public HashMap downloadStates = new HashMap();

    private void initHandler() {
        // Created on the thread running onCreateView, so messages sent from download callbacks are
        // handled there.
        handler = new Handler(msg -> handleMessage(msg));
    }

    /**
     * MSG_SELECT carries the list index in arg1 and the group id in obj; the other codes carry
     * only the index in arg1.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_FAILED:
                loadingView.setVisibility(View.VISIBLE);
                loadingView.loadError(getString(R.string.load_http_failed));
                break;
            case MSG_SELECT:
                // Sent after a downloaded zip replaced the list entry. The adapter is refilled
                // with the updated list, and selectTemplate now finds a data path and applies the
                // template if it is still the checked one.
                int select = msg.arg1;
                String groupId = (String) msg.obj;
                IGroup group = findGroup(groupId);
                templateAdapter.setData(group.list, select);
                templateAdapter.onDownloadFinished(select);
                selectTemplate(groupId, select);
                break;
            case MSG_PROGRESS:
                int pos = msg.arg1;
                templateAdapter.onDownloadStart(pos);
                break;

            case MSG_DOWNLOAD_FAILED:
                pos = msg.arg1;
                templateAdapter.onDownloadFailed(pos);
                break;
        }
        return false;
    }

    /**
     * Runs for every groupLiveData value; even a null value reveals the template area and hides
     * the loading view.
     */
    public void onGroupLoaded(IGroup value) {
        if (value != null) {
            onSortResult(value.list);
        }
        $(com.dalrivio.lite.R.id.ll_ae).setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

    }

    /**
     * Finds the current template again by id so its check survives a reload; with no match, or no
     * current template, -1 is passed and nothing is checked.
     */
    public void onSortResult(List<AETemplateInfo> data) {
        int current = -1;
        if (currentInfo != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId() == currentInfo.getId()) {
                    current = i;
                    break;
                }
            }
        }
        templateAdapter.setData(data, current);


    }

    /**
     * With this constructor resourceUrl and resourceKey stay null, so onCreateView shows the
     * empty-url error.
     */
    public MusicAEFragment() {
    }

    public MusicAEFragment(String url, String key) {
        this.resourceKey = TextUtils.isEmpty(key) ? "" : key.trim();
        this.resourceUrl = TextUtils.isEmpty(url) ? "" : url.trim();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement ILiteVideoEditorHandler, or this cast throws.
        editorHandler = (ILiteVideoEditorHandler) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with close() in onDestroy.
        MVData.getInstance().init(getContext());
        instanceName = "MusicAEFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated with each view, because onDestroyView sets it to null.
        initHandler();
        rootView = inflater.inflate(com.dalrivio.lite.R.layout.velite_fragment_music_ae_layout, container, false);
        viewModel = new ViewModelProvider(this).get(MusicAEFragmentViewModel.class);
        viewModel.getLiveSortData().observe(getViewLifecycleOwner(), data -> {
            // A null list, posted when the sort JSON was empty, is ignored and leaves the loading
            // view up; an empty list reports a load failure. Otherwise index 1 is preselected when
            // there are several entries, since index 0 is the 'none' entry: [none, A, B] opens A,
            // while a single entry opens itself.
            if (data != null) {
                if (data.isEmpty()) {
                    if (handler != null) {
                        handler.obtainMessage(MSG_LOAD_FAILED).sendToTarget();
                    }
                } else {
                    sortAdapter.addAll(data, data.size() > 1 ? 1 : 0);
                    currentGroupId = data.get(data.size() > 1 ? 1 : 0).getId();
                    viewModel.loadGroup(currentGroupId);
                }
            }
        });
        viewModel.getGroupLiveData().observe(getViewLifecycleOwner(), this::onGroupLoaded);
        loadingView = (CustomLoadingView) $(R.id.loading);
        $(com.dalrivio.lite.R.id.rlBottomMenu).setVisibility(View.GONE);
        sortRecycler = (RecyclerView) $(com.dalrivio.lite.R.id.rv_ae_sort);
        sortAdapter = new SortAdapter(getContext(), Glide.with(this));
        sortRecycler.setAdapter(sortAdapter);
        sortAdapter.setPoint();
        sortAdapter.setOnItemClickListener((select, item) -> onSortSelected(select, ((com.dalrivio.bean.ISortApi) item).getId()));

        templateRecycler = (RecyclerView) $(com.dalrivio.lite.R.id.rv_ae);
        templateRecycler.setVisibility(View.VISIBLE);
        // The adapter gets getDownloadMap as a supplier so it can read downloadStates for row
        // progress.
        templateAdapter = new MusicAEAdapter(getContext(), this::getDownloadMap, Glide.with(this));
        templateRecycler.setAdapter(templateAdapter);
        templateAdapter.setOnItemClickListener((select, info) -> onTemplateSelected(select, info));


        // Only the sort list is requested here; groups are then requested by the sort-data
        // observer above.
        if (TextUtils.isEmpty(resourceUrl) || TextUtils.isEmpty(resourceKey)) {
            loadingView.loadError(getString(R.string.vepub_url_null));
        } else {
            viewModel.loadTemplatesAsync(pendingInfo, true);
        }

        sortAdapter.setSelectNone(true);


        return rootView;
    }

    /**
     * 获取下载状态
     */
    public HashMap getDownloadMap() {
        return downloadStates;
    }

    /**
     * Slot 0 and below mean 'none': the editor template, the current template and the grid are
     * cleared. For any other slot the id is read again from liveSortData at that index and loaded,
     * from the ViewModel cache when present.
     */
    public void onSortSelected(int select, String groupId) {
        if (select > 0) {
            currentGroupId = groupId;
        }
        sortIndex = select;
        if (select <= 0) {
            currentInfo = null;
            editorHandler.setAETemplate(null);
            templateAdapter.clear();
            sortAdapter.setSelectNone(false);
        } else {
            groupId = viewModel.getLiveSortData().getValue().get(select).getId();
            viewModel.loadGroup(groupId);
        }
    }

    public void setPendingInfo(AETemplateInfo pendingInfo) {
        this.pendingInfo = pendingInfo;
        currentInfo = pendingInfo;
    }

    public void onTemplateSelected(int select, AETemplateInfo info) {
        // A 'none' pick dropped the sort highlight, so it is put back on the group being shown.
        if (sortIndex == 0) {
            sortAdapter.setCurrent(currentGroupId);
        }
        selectTemplate(info.getGroupId(), select);
        // Highlights the sort entry whose id equals the template's group; if ids repeat, the last
        // match wins.
        for (int i = 0; i < sortAdapter.getItems().size(); i++) {
            if (info.getGroupId().equals(sortAdapter.getItems().get(i).getId())) {
                sortAdapter.setCurrentIndex(i);
            }
        }
    }

    /**
     * A negative select clears the choice. When a template has no data path and checkNetworkInfo
     * returns 0, the item is only checked and a wifi prompt is shown; otherwise a download starts.
     * When it has a data path, it is applied only if the adapter's checked index equals select,
     * which keeps a late MSG_SELECT from overriding a newer pick. In all cases it becomes both
     * current and pending.
     */
    public void selectTemplate(String groupId, int select) {
        if (select >= 0) {
            IGroup group = findGroup(groupId);
            if (group == null) {
                Log.e(instanceName, "onSelectedImp: groupId : " + groupId);
                return;
            }
            AETemplateInfo info = (AETemplateInfo) group.list.get(select);
            if (info != null) {
                if (TextUtils.isEmpty(info.getDataPath())) { // 未下载
                    // 下载失败可再次下载
                    if (CoreUtils.checkNetworkInfo(context) == 0) {
                        templateAdapter.setCheckItem(select);
                        onToast(com.dalrivio.lite.R.string.veliteuisdk_please_open_wifi);
                    } else {
                        downloadTemplate(groupId, select, info);
                        templateAdapter.setCheckItem(select);
                    }
                } else {
                    if (templateAdapter.checkedIndex == select) {
                        editorHandler.setAETemplate(info);
                    }
                }
                currentInfo = info;
                pendingInfo = info;
                sortAdapter.setSelectNone(true);
            }

        } else {
            pendingInfo = null;
            editorHandler.setAETemplate(null);
            templateAdapter.setCheckItem(0);
        }
    }


    /**
     * Returns null for an empty id, or for a group the ViewModel has not cached yet.
     */
    public IGroup findGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return viewModel.getGroupMap().get(groupId);
    }

    /**
     * One download runs per url. The url's hash is the download id and buildZipPath the target,
     * which is the same path parseGroupJson checks, so a finished zip is found on later loads.
     */
    public void downloadTemplate(String groupId, int select, AETemplateInfo info) {
        String url = info.getUrl();
        if (downloadStates.containsKey(url)) {
            Log.e(instanceName, "download " + url + "  is mDownloading");
            return;
        }
        DownLoadUtils downLoadUtils = new DownLoadUtils(getContext(), url.hashCode(), url, viewModel.buildZipPath(url));
        downLoadUtils.DownFile(new IDownFileListener() {
            @Override
            public void Finished(long id, String path) {
                LogUtil.i(instanceName, "Finished : " + path);
                // Skipped once the fragment is inactive or its view is gone, since onDestroyView
                // sets the handler to null.
                if (isActive && handler != null) {
                    downloadStates.remove(url);
                    try {
                        AETemplateInfo parseAE = AETemplateUtils.parseAE(path);
                        if (parseAE == null) {
                            Log.w(instanceName, "Finished: " + path);
                            return;
                        }
                        // Copies the listing's url, cover, name and group onto the parsed template
                        // so it matches the entry it replaces.
                        parseAE.setUrl(info.getUrl());
                        parseAE.setCoverUrl(info.getCoverUrl());
                        parseAE.setName(info.getName());
                        parseAE.setGroupId(groupId);
                        IGroup group = findGroup(groupId);
                        if (group != null) {
                            group.list.set(select, parseAE);
                            // Only the group on screen is refreshed; other groups keep the updated
                            // entry in the ViewModel map for their next display.
                            if (TextUtils.equals(currentGroupId, groupId)) {
                                handler.obtainMessage(MSG_SELECT, select, 0, groupId).sendToTarget();
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        handler.obtainMessage(MSG_DOWNLOAD_FAILED, select, 0, url).sendToTarget();
                    }
                }
            }

            @Override
            // 正在下载
            public void onProgress(long id, int progress) {
                if (isActive && handler != null) {
                    // Stores the progress and updates the adapter row directly, without going
                    // through the handler.
                    downloadStates.put(url, progress);
                    templateAdapter.setProgress(select, progress);
                }
            }

            @Override
            public void Canceled(long id) {
                Log.e(instanceName, "Canceled: " + id);
                if (isActive && handler != null) {
                    downloadStates.remove(url);
                    handler.obtainMessage(MSG_DOWNLOAD_FAILED, select, 0, url).sendToTarget();
                }
            }

        });

        // Marks the url as downloading with progress 1 and tells the adapter the row has started.
        if (this.isActive && handler != null) {
            downloadStates.put(url, 1);
            handler.obtainMessage(MSG_PROGRESS, select, 0, url).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        MVData.getInstance().close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (downloadStates != null) {
            // Cancels downloads and empties the map, so a new view starts with no rows in
            // progress.
            DownLoadUtils.forceCancelAll();
            downloadStates.clear();
        }
        if (handler != null) {
            handler.removeMessages(MSG_PROGRESS);
            handler.removeMessages(MSG_SELECT);
            handler.removeMessages(MSG_DOWNLOAD_FAILED);
            // Drops every pending message, including MSG_LOAD_FAILED, before setting the handler
            // to null, so callbacks that check it stop posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }


    }
}
