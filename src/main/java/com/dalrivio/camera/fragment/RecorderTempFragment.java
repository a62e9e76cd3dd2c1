/*
 * Shows the recorder's template list for one category and turns a tapped entry into a template the
 * camera can use. refresh fills the shared templates list from saved likes or from AESortModel.
 * loadLocalTemplates then parses, on a worker thread, each entry whose zip already exists on disk,
 * and marks the entry that matches the camera's current template. A tap on an unparsed entry first
 * copies its zip from assets (segmentation sort) or downloads it (other sorts), parses it and taps
 * it again. A parsed entry is loaded through RecorderAETemplateUtils and handed to OnTempListener,
 * either at once or through CameraViewModel's pending-template handoff.
 */
package com.dalrivio.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.adapter.TempRecorderAdapter;
import com.dalrivio.camera.model.AESortModel;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.model.bean.LikeInfo;
import com.dalrivio.camera.utils.AETemplateUtils;
import com.dalrivio.camera.utils.RecorderAETemplateUtils;
import com.dalrivio.camera.viewmodel.CameraViewModel;
import com.dalrivio.camera.viewmodel.TemplateViewModel;
import com.dalrivio.helper.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RecorderTempFragment extends BaseFragment {
    public RecyclerView recyclerView;
    /**
     * Raw list of AETemplateInfo entries. Its indexes match the adapter positions, so it is only
     * replaced on the main thread, in onEnd callbacks or click handlers.
     */
    public ArrayList templates = new ArrayList();
    public String aeTypeUrl = null;
    public String sortId;
    public TempRecorderAdapter adapter;
    public AETemplateInfo selectedTemplate;
    public CameraViewModel cameraViewModel;
    public TemplateViewModel templateViewModel;
    public OnTempListener listener;
    public DownLoadUtils downloader;
    /**
     * Counter that lets only the newest loadLocalTemplates run publish its results.
     */
    private int loadGeneration;

    /**
     * Each call snapshots the list and bumps the generation on the calling thread. If a second
     * call starts before the first finishes, the first run's onEnd sees a mismatched generation
     * and drops its result.
     */
    private void loadLocalTemplates() {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private AETemplateInfo selectedTemplate;
            // Copied at construction, so the worker never touches templates while the main thread
            // may be clearing or refilling it.
            private final ArrayList list = new ArrayList(templates);
            private final int generation = ++loadGeneration;
            int selectedIndex = -1;

            {
                // Reads the camera's current template on the calling thread, before any background
                // work, so matching uses the selection as it was at load time.
                selectedTemplate = cameraViewModel.getTemplateLiveData().getValue();
            }

            @Override
            public void onBackground() {
                // An entry with no zip on disk, or one that parseAE returns null for or throws on,
                // keeps its unparsed list entry. A later tap then has to fetch it.
                for (int i = 0; i < list.size(); i++) {
                    AETemplateInfo entry = (AETemplateInfo) list.get(i);
                    String zipPath = getTemplateZipPath(entry);
                    if (FileUtils.isExist(zipPath)) {
                        try {
                            if (FileUtils.isExist(zipPath)) {
                                AETemplateInfo parsed = AETemplateUtils.parseAE(zipPath);
                                if (parsed != null) {
                                    // The parsed result does not carry the list's display fields,
                                    // so name, icon, URL and update time are copied over, and the
                                    // zip path is recorded.
                                    parsed.setName(entry.getName());
                                    parsed.setIconPath(entry.getIconPath());
                                    parsed.setZipFile(zipPath);
                                    parsed.setUrl(entry.getUrl());
                                    parsed.setUpdatetime(entry.getUpdatetime());
                                    list.set(i, parsed);
                                    // Matches by URL. If several entries share the URL the last
                                    // one wins, and with no match the index stays -1.
                                    if (selectedTemplate != null && TextUtils.equals(selectedTemplate.getUrl(), entry.getUrl())) {
                                        selectedIndex = i;
                                    }
                                }
                            } else {
                                Log.e(TAG, "onBackground: " + zipPath + " not exist");
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onEnd() {
                // A newer load has started since this one, so this result is stale and is
                // discarded.
                if (generation != loadGeneration) {
                    return;
                }
                templates.clear();
                templates.addAll(list);
                adapter.addData(templates, selectedIndex);
                // The prompt view is shown only when the list ends up empty.
                if (templates.size() > 0) {
                    $(R.id.tv_prompt).setVisibility(View.GONE);
                } else {
                    $(R.id.tv_prompt).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The two values are stored as arguments and read back in onAttach.
     */
    public static RecorderTempFragment newInstance(String aeTypeUrl, String sortId) {
        RecorderTempFragment fragment = new RecorderTempFragment();
        Bundle args = new Bundle();
        args.putString("ae_type_url", aeTypeUrl);
        args.putString("sort_id", sortId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entries without a data path are treated as not yet parsed: their zip is fetched and parsed,
     * the entry is replaced, and this method is called again for the same position.
     */
    private void onItemClick(int position) {
        selectedTemplate = (AETemplateInfo) templates.get(position);
        if (null == selectedTemplate) {
            return;
        }
        // For the segmentation sort, the template URL is used as an asset path and the zip is
        // copied out of the app's assets instead of downloaded. This branch skips the ratio check.
        if ("segmentation".equals(sortId)) {
            if (TextUtils.isEmpty(selectedTemplate.getDataPath())) {
                ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                    @Override
                    public void onBackground() {
                        // The asset is copied only when the target zip is missing, so repeated
                        // taps reuse the earlier copy.
                        String file = getTemplateZipPath(selectedTemplate);
                        if (!new File(file).exists()) {
                            Context context = requireActivity();
                            if (context != null)
                                CoreUtils.assetRes2File(context.getAssets(),
                                        selectedTemplate.getUrl(), file);
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        String templateFile = getTemplateZipPath(selectedTemplate);
                        File zipFile = new File(templateFile);
                        // onEnd runs after the copy and parses the zip. On success it replaces the
                        // entry and re-enters onItemClick, so the parsed entry can take the load
                        // branch. On parse failure nothing changes and no message is shown.
                        AETemplateInfo template = parseTemplate(zipFile.getAbsolutePath(), selectedTemplate);
                        if (null != template) {
                            templates.set(position, template);
                            adapter.replaceItem(template, position);
                            onItemClick(position);
                        }
                    }
                });
            } else {
                RecorderAETemplateUtils.loadTemplate(selectedTemplate, new RecorderAETemplateUtils.LoadListener() {
                    @Override
                    public void onSuccess(AETemplateInfo template) {
                        if (listener != null) {
                            listener.onTemplateSelected(template, sortId);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        Toast.makeText(mContext, getResources().getText(R.string.vecamera_ae_template_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return;
        }
        // For other sorts, a missing data path means the zip must be downloaded. When
        // checkNetworkInfo returns 0, the tap ends with a network toast.
        if (TextUtils.isEmpty(selectedTemplate.getDataPath())) {
            if (CoreUtils.checkNetworkInfo(getContext()) == 0) {
                onToast(getString(com.dalrivio.music.R.string.vemusic_please_check_network));
                return;
            }
            String templateFile = getTemplateZipPath(selectedTemplate);

            // The download ID is the URL's hashCode, and the destination is the same MD5-based
            // path that loadLocalTemplates checks.
            downloader = new DownLoadUtils(getContext(), selectedTemplate.getUrl().hashCode(), selectedTemplate.getUrl(), templateFile);
            downloader.setConfig(0, 10, 300);
            adapter.startDownload(position);
            downloader.DownFile(new IDownListener() {
                @Override
                public void onFailed(long id, int reason) {
                    // Each terminal callback clears downloader and resets the adapter's download
                    // state for the position. Toasts appear only while isRunning holds.
                    downloader = null;
                    // -1: no network
                    if (reason == -1) {
                        if (isRunning) {
                            onToast(getString(com.dalrivio.music.R.string.vemusic_please_check_network));
                        }
                    } else if (isRunning) {
                        onToast(getString(R.string.vecamera_download_failed));
                    }
                    adapter.markDownloadCancelled(position);
                }

                @Override
                public void Canceled(long id) {
                    downloader = null;
                    if (isRunning) {
                        onToast(getString(R.string.vecamera_download_failed));
                    }
                    adapter.markDownloadCancelled(position);
                }

                @Override
                public void Finished(long id, String filePath) {
                    downloader = null;
                    if (isRunning) {
                        adapter.markDownloadDone(position);
                        // The zip path is rebuilt from the entry now at this position, using the
                        // same formula as templateFile, rather than from the reported filePath.
                        File zipFile = new File(getTemplateZipPath((AETemplateInfo) templates.get(position)));
                        if (zipFile.exists()) {
                            AETemplateInfo template = parseTemplate(zipFile.getAbsolutePath(), (AETemplateInfo) templates.get(position));
                            if (template != null) {
                                templates.set(position, template);
                                adapter.replaceItem(template, position);
                                if (isRunning) {
                                    // Re-entering with the parsed entry sends it down the
                                    // data-path branch, which applies it or queues it.
                                    onItemClick(position);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onProgress(long id, int progress) {
                    // Progress is forwarded to the adapter for the tapped position.
                    adapter.updateDownloadProgress(position, progress);
                }
            });
        } else {
            AETemplateInfo template = (AETemplateInfo) templates.get(position);
            // When the ratio is not 4 (9:16), the template is stored as the pending template and
            // applied later by the apply-template observer in onCreateView; when it is 4 it is
            // applied right away.
            if ((int) cameraViewModel.getRatioLiveData().getValue() != 4) {
                RecorderAETemplateUtils.loadTemplate(null, null);
                cameraViewModel.getRatioLiveData().setValue(4);
                cameraViewModel.getPendingTemplateLiveData().setValue(template);
            } else {
                loadTemplateAndApply((AETemplateInfo) templates.get(position));
            }
        }
    }

    /**
     * The click lambda forwards only the position, and the item is looked up again in templates.
     */
    private void initRecycler() {
        recyclerView = (RecyclerView) $(R.id.rv_data);
        adapter = new TempRecorderAdapter(Glide.with(this), mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, itemData) -> onAdapterItemClick(position, itemData));
    }

    /**
     * The file name joins the URL's MD5 with the update time, for example "<md5>5.zip" when
     * updatetime is 5. A changed update time therefore names a new file, and the old zip no longer
     * counts as present.
     */
    public static String getTemplateZipPath(AETemplateInfo template) {
        return PathUtils.getTemplateDir() + "/" + MD5.getMD5(template.getUrl()) + template.getUpdatetime() + ".zip";
    }

    /**
     * Applies the same field copying as loadLocalTemplates to a single zip. It returns null when
     * parsing yields nothing or throws JSONException or IOException.
     */
    public final AETemplateInfo parseTemplate(String path, AETemplateInfo template) {
        try {
            AETemplateInfo parsed;
            parsed = AETemplateUtils.parseAE(path);
            if (parsed != null) {
                parsed.setName(template.getName());
                parsed.setIconPath(template.getIconPath());
                parsed.setZipFile(path);
                parsed.setUrl(template.getUrl());
                parsed.setUpdatetime(template.getUpdatetime());
                return parsed;
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * itemData is ignored, because onItemClick reads the entry from templates by position.
     */
    public final void onAdapterItemClick(int position, Object itemData) {
        onItemClick(position);
    }

    /**
     * Used by the ratio-4 branch and the apply-template observer. On success the loaded template
     * goes to the listener together with this fragment's sortId, and on failure the user sees a
     * toast.
     */
    public final void loadTemplateAndApply(AETemplateInfo template) {
        RecorderAETemplateUtils.loadTemplate(template, new RecorderAETemplateUtils.LoadListener() {
            @Override
            public void onSuccess(AETemplateInfo template) {
                if (listener != null) {
                    listener.onTemplateSelected(template, sortId);
                }
            }

            @Override
            public void onFailed(String msg) {
                onToast(getString(R.string.vecamera_ae_template_error));
            }
        });
    }

    public void setOnTempListener(OnTempListener onTempListener) {
        listener = onTempListener;
    }

    /**
     * Does nothing before onCreateView has built the adapter.
     */
    public void updateTemplate(AETemplateInfo template) {
        if (adapter != null) {
            adapter.selectTemplate(template);
        }
    }

    /**
     * Re-runs only the local parse over the current list, without fetching the list again, and
     * only for the fragment whose sortId matches.
     */
    public void reloadIfSortMatches(String sortUpdateId) {
        if (TextUtils.equals(sortId, sortUpdateId)) {
            loadLocalTemplates();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // aeTypeUrl is reset on every attach, while sortId keeps its previous value when there are
        // no arguments.
        Bundle args = getArguments();
        aeTypeUrl = null;
        if (args != null) {
            aeTypeUrl = args.getString("ae_type_url");
            sortId = args.getString("sort_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vecamera_fragment_recorder_temp, container, false);
        templateViewModel = new ViewModelProvider(requireActivity()).get(TemplateViewModel.class);
        // Another category was selected, so this list drops its highlight. Null IDs are ignored.
        templateViewModel.getSelectedSortIdLiveData().observe(getViewLifecycleOwner(), newSortId -> {
            if (null != newSortId && null != sortId && !TextUtils.equals(sortId, newSortId)) {
                adapter.clearSelection();
            }
        });
        // Must be assigned before refresh, because loadLocalTemplates reads the current template
        // from this view model when it builds its runnable.
        cameraViewModel = new ViewModelProvider(requireActivity()).get(CameraViewModel.class);
        // Consumes the pending template once, applying it if present, then clears it and sets the
        // trigger back to false. The false value this posts falls through the check.
        cameraViewModel.getApplyTemplateLiveData().observe(getViewLifecycleOwner(), isSelected -> {
            if (isSelected) {
                AETemplateInfo template = cameraViewModel.getPendingTemplateLiveData().getValue();
                if (template != null) {
                    loadTemplateAndApply(template);
                }
                cameraViewModel.getPendingTemplateLiveData().setValue(null);
                cameraViewModel.getApplyTemplateLiveData().setValue(false);
            }
        });
        // The adapter has to exist first, since refresh returns early when adapter is null.
        initRecycler();
        refresh();
        return mRoot;
    }

    /**
     * Both paths end in loadLocalTemplates, which publishes the list to the adapter.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }

        // 处理"喜欢"功能
        if ("_like".equals(sortId)) {
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                private List items = new ArrayList();

                @Override
                public void onBackground() {
                    // getLikes runs on the worker thread. A null result leaves the list empty.
                    List likes = templateViewModel.getLikes();
                    if (likes != null) {
                        int count = likes.size();
                        for (int i = 0; i < count; i++) {
                            LikeInfo like = (LikeInfo) likes.get(i);
                            AETemplateInfo item = new AETemplateInfo();
                            item.setUrl(like.getUrl());
                            item.setIconPath(like.getIconPath());
                            item.setName(like.getName());
                            item.setUpdatetime(like.getUpdatetime());
                            items.add(item);
                        }
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    // The list is replaced on the main thread before local zips are parsed.
                    templates.clear();
                    templates.addAll(items);
                    loadLocalTemplates();
                }
            });
        } else {
            // 从 API 加载数据
            new AESortModel(new SortModel.SortAndDataCallBack() {
                @Override
                public void onSort(ArrayList category) {
                }

                @Override
                public void onData(List data, String type) {
                    // Null data keeps the previous entries. Non-null data replaces them and
                    // triggers a local parse.
                    if (data != null) {
                        templates.clear();
                        templates.addAll(data);
                        loadLocalTemplates();
                    }
                }

                @Override
                public void onSuccess(List category) {
                }

                @Override
                public void onFailed() {
                }
            }, null, aeTypeUrl, "recorderAE").loadData(sortId);
        }
    }

    /**
     * Receives each template that loaded successfully, with the sort it came from.
     */
    public interface OnTempListener {
        void onTemplateSelected(AETemplateInfo template, String sortId);
    }
}
