/*
 * Shows recorder template categories as a tab list kept in step with a ViewPager2 of per-category
 * pages, and turns the template the user or auto-selection picks into the camera's current
 * template. onCreate reads the arguments, onCreateView binds views and observers, and
 * initSortModel asks for the category list. Its callbacks build the pages, and may auto-pick the
 * first template of a category and parse or download its package. loadTemplate then hands it to
 * RecorderAETemplateUtils. applyTemplateInfo starts or stops segmentation and publishes the
 * template to the activity-scoped CameraViewModel, whose observer updates the like and none
 * controls. It also keeps a music-stream mute toggle, lifted on pause and restored on resume.
 */
package com.dalrivio.camera.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.camera.R;
import com.dalrivio.camera.adapter.RVSortAdapter;
import com.dalrivio.camera.api.manager.NetWorkConfiguration;
import com.dalrivio.camera.model.AESortModel;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.model.BeautyModel;
import com.dalrivio.camera.model.ISortApi;
import com.dalrivio.camera.model.PreProcessInfo;
import com.dalrivio.camera.model.SortModel;
import com.dalrivio.camera.utils.AETemplateUtils;
import com.dalrivio.camera.utils.RecorderAETemplateUtils;
import com.dalrivio.camera.viewmodel.CameraViewModel;
import com.dalrivio.camera.viewmodel.TemplateViewModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 模版管理器
 */
public class TemplateFragment extends BaseFragment {

    /**
     * Like control group; onSelectedTemplateChanged shows it only while the camera view model
     * holds a non-null template.
     */
    private View likeView;
    private ImageView likeIcon;
    private TextView likeText;

    private ImageView noneButton;
    /**
     * Template currently being loaded or applied; set by auto-selection, page selection,
     * background parsing and download completion, and cleared by the none button.
     */
    private AETemplateInfo currentTemplate;
    /**
     * Starts as the template passed in the arguments and is replaced on every page selection, so
     * while hasInitialTemplate is true loadTemplate prefers it over currentTemplate.
     */
    private AETemplateInfo initialTemplate;
    /**
     * Set once in onCreate and never cleared, so the override in loadTemplate stays active for the
     * fragment's lifetime when an argument template was given.
     */
    private boolean hasInitialTemplate;

    private ViewPager2 viewPager;
    private RecyclerView sortRecyclerView;
    private RVSortAdapter sortAdapter;
    private AESortModel sortModel;
    private TemplateViewModel templateViewModel;
    private CameraViewModel cameraViewModel;
    /**
     * Id of the category whose data last arrived in onData; a non-null value is how
     * onTemplateInfoUpdated knows the list has loaded.
     */
    private String sortKey;
    private TemplateListener listener;
    private NetWorkConfiguration networkConfig;
    private String typeUrl;
    private String appDataUrl;
    /**
     * Url of the auto-selected template; a finished download compares against it to see whether it
     * is still the one wanted.
     */
    private String currentUrl;
    boolean voiceMuted = false;
    private DataPageAdapter pageAdapter;
    AudioManager audioManager;
    ImageView voiceSwitchButton;
    /**
     * Mirrors a swiped page into the tab list: the tab at the same index is checked and scrolled
     * into view. Registration is delayed in showTemplatePage.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            sortAdapter.setChecked(position);
            sortRecyclerView.scrollToPosition(position);
        }
    };

    private void notifyPageChanged() {
    }

    /**
     * Parses the template config at filePath and copies name, icon, url, group id and update time
     * from source, pointing the zip file at filePath. Returns null when parsing yields nothing or
     * throws, so callers must handle a null result.
     */
    private AETemplateInfo mergeParsedTemplate(String filePath, AETemplateInfo source) {
        try {
            AETemplateInfo newInfo = AETemplateUtils.parseAE(filePath);
            if (newInfo != null) {
                newInfo.setName(source.getName());
                newInfo.setIconPath(source.getIconPath());
                newInfo.setZipFile(filePath);
                newInfo.setUrl(source.getUrl());
                newInfo.setGroupId(source.getGroupId());
                newInfo.setUpdatetime(source.getUpdatetime());
                return newInfo;
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The sort list LiveData must already hold the categories, because both the tab adapter and
     * the new page adapter are built from it.
     */
    private void showTemplatePage(int selectPage) {
        sortAdapter.addAll(templateViewModel.getSortListLiveData().getValue(), selectPage);
        pageAdapter = new DataPageAdapter(this);
        viewPager.setAdapter(pageAdapter);
        // The callback is detached before the jump to selectPage and re-attached 500 ms later, so
        // that jump does not run the tab-sync callback.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        viewPager.postDelayed(TemplateFragment.this::registerPageCallback, 500);
        viewPager.setCurrentItem(selectPage, false);
        notifyPageChanged();
    }

    /**
     * Any change to the template data only refreshes page 0, the like page.
     */
    private void onTemplateDataChanged(List<AETemplateInfo> data) {
        refreshRecorderPage();
    }

    private void onSelectedTemplateChanged(AETemplateInfo selected) {
        // A null selection comes from the none button or resetting; the none button then shows its
        // unpressed background and the like group hides.
        if (selected == null) {
            likeView.setVisibility(View.GONE);
            noneButton.setBackgroundResource(R.drawable.vecamera_template_none_n);
        } else {
            noneButton.setBackgroundResource(R.drawable.vecamera_template_none_p);
            // The like state is looked up by the selected template's url.
            updateLikeState(templateViewModel.isLiked(selected.getUrl()));
            likeView.setVisibility(View.VISIBLE);
        }
    }

    private void updateLikeState(boolean selected) {
        likeIcon.setImageResource(selected ? R.drawable.vecamera_like_p : R.drawable.vecamera_like_n);
        likeText.setText(selected ? com.dalrivio.common.R.string.vecommon_like_p : com.dalrivio.common.R.string.vecommon_like);
    }

    /**
     * The two keys written here are read back in onCreate; the fragment expects to be created
     * through this method.
     */
    public static TemplateFragment newInstance(NetWorkConfiguration configuration, AETemplateInfo selectInfo) {

        TemplateFragment fragment = new TemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("configuration", configuration);
        bundle.putParcelable("aetemplateinfo", selectInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {

        sortRecyclerView = (RecyclerView) findView(R.id.rv_sort);
        viewPager = (ViewPager2) findView(R.id.view_pager_temp);
        // Needs an attached context, so initView must run after the fragment is attached.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        voiceSwitchButton = (ImageView) findView(R.id.btnVoiceSwitch);
        voiceSwitchButton.setOnClickListener(v -> {
            voiceMuted = !voiceMuted;
            updateVoiceState();
        });

        findView(R.id.btnTempClose).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSure();
            }
        });


        // Clearing the template: currentTemplate is nulled first so applyProcessInfo stops
        // segmentation, null is published to the camera, the recorder utility is reset, and the
        // current page is told no template is chosen.
        noneButton = $(R.id.ivNone);
        noneButton.setOnClickListener(v -> {
            noneButton.setBackgroundResource(R.drawable.vecamera_template_none_n);
            int currentItem = viewPager.getCurrentItem();
            currentTemplate = null;
            applyTemplateInfo(null);
            resetTemplate(true);
            // The adapter exists only after the category list has arrived, so a tap before that
            // skips the page update.
            if (pageAdapter != null)
                pageAdapter.refreshPage(currentItem, null);
        });
    }

    /**
     * Does nothing until the page adapter exists; it then holds page 0, the like page.
     */
    private void refreshRecorderPage() {
        if (pageAdapter == null)
            return;
        if (templateViewModel.isFirstLike()) {
            ((RecorderTempFragment) pageAdapter.recorderFragments.get(0)).refresh();

        } else
            ((RecorderTempFragment) pageAdapter.recorderFragments.get(0)).refresh();
    }


    /**
     * 应用操作预处理信息
     */
    private void applyProcessInfo() {

        // Only the first pre-process entry matters: if it is a segment entry, segmentation starts;
        // a null template, null list, empty list or non-segment entry all stop segmentation.
        List<PreProcessInfo> infoList = null;
        if (currentTemplate != null)
            infoList = currentTemplate.getProcessInfoList();

        if (infoList != null && infoList.size() > 0) {
            PreProcessInfo processInfo = infoList.get(0);

            if (processInfo.isSegment())
                segment();
            else
                applyDefaultProcess();
        } else
            applyDefaultProcess();
    }

    /**
     * Requires a listener; there is no null check here.
     */
    private void segment() {
        listener.getBeautyModel().startSegment();
    }

    /**
     * 应用预处理信息并设置当前选中的模板
     */
    private void applyTemplateInfo(AETemplateInfo info) {
        // Process info is taken from currentTemplate, not from info, so callers set
        // currentTemplate before calling this.
        applyProcessInfo();
        cameraViewModel.getTemplateLiveData().setValue(info);
    }

    private void applyDefaultProcess() {
        listener.getBeautyModel().stopSegment();

    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Returns at once when nothing is chosen. A template without a data path is downloaded, then
     * parsed and retried; one with a data path goes to RecorderAETemplateUtils, whose success
     * applies it.
     */
    public void loadTemplate() {
        if (currentTemplate == null)
            return;
        // With an argument template, any non-null initialTemplate wins over what auto-selection
        // put in currentTemplate.
        if (hasInitialTemplate) {
            if (initialTemplate != null)
                currentTemplate = initialTemplate;
        }
        if (TextUtils.isEmpty(currentTemplate.getDataPath())) {
            // The download starts only when checkNetworkInfo returns non-zero; otherwise nothing
            // further happens.
            if (CoreUtils.checkNetworkInfo(getContext()) != 0) {
                String zipPath = RecorderTempFragment.getTemplateZipPath(currentTemplate);
                AETemplateInfo currentInfo = currentTemplate;
                // The url's hash code is the download id, and the zip goes where
                // RecorderTempFragment expects that template's package.
                DownLoadUtils downTask = new DownLoadUtils(getContext(), currentInfo.getUrl().hashCode(), currentInfo.getUrl(), zipPath);
                downTask.DownFile(new IDownListener() {
                    @Override
                    public void onProgress(long id, int progress) {
                    }

                    @Override
                    public void Finished(long id, String savePath) {
                        File configFile = new File(zipPath);
                        // When the downloaded template is still the auto-selected one, page 0 is
                        // asked to reload if its category matches sortKey.
                        if (TextUtils.equals(currentUrl, currentInfo.getUrl())) {
                            if (pageAdapter != null && pageAdapter.recorderFragments.size() > 0) {
                                ((RecorderTempFragment) pageAdapter.recorderFragments.get(0)).reloadIfSortMatches(sortKey);
                            }
                        }
                        // Once the zip exists it is merged into currentTemplate. If
                        // initialTemplate was the downloaded object it is swapped for the parsed
                        // one, so the override above does not bring back the unparsed copy. The
                        // recursive loadTemplate returns early if the merge gave null.
                        if (configFile.exists()) {
                            currentTemplate = mergeParsedTemplate(configFile.getAbsolutePath(), currentInfo);
                            if (currentTemplate != null && initialTemplate == currentInfo)
                                initialTemplate = currentTemplate;
                            loadTemplate();
                        }
                    }

                    @Override
                    public void Canceled(long id) {
                    }

                    @Override
                    public void onFailed(long id, int errorType) {
                    }
                });
            }

        } else {
            // The listener's result is applied, but the segmentation choice still comes from
            // currentTemplate.
            RecorderAETemplateUtils.loadTemplate(currentTemplate, new RecorderAETemplateUtils.LoadListener() {
                @Override
                public void onSuccess(AETemplateInfo templateInfo) {
                    applyTemplateInfo(templateInfo);
                }

                @Override
                public void onFailed(String configFile) {
                }
            });
        }

    }

    private void registerPageCallback() {
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Only the pager is moved; the registered page callback then checks the tab.
     */
    private void onSortItemSelected(int position, Object item) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Callers must ensure currentTemplate and pageAdapter are non-null. setCurrent picks the tab
     * for the group id, and the checked index then drives both the pager and the page refresh.
     */
    private void scrollToCurrentTemplate() {
        {
            sortAdapter.setCurrent(currentTemplate.getGroupId());
            viewPager.setCurrentItem(sortAdapter.getChecked());
            pageAdapter.refreshPage(sortAdapter.getChecked(), currentTemplate);

        }

    }

    /**
     * Captures the current template so a result parsed in the background is dropped if the
     * selection changed meanwhile.
     */
    private void loadTemplateInBackground() {
        AETemplateInfo config = currentTemplate;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private AETemplateInfo parsedInfo;

            @Override
            public void onBackground() {
                String zipPath = RecorderTempFragment.getTemplateZipPath(config);
                // The merge keeps the group id, so scrollToCurrentTemplate can find the
                // template's sort page.
                if (new File(zipPath).exists()) {
                    parsedInfo = mergeParsedTemplate(zipPath, config);
                }
            }

            @Override
            public void onEnd() {
                // loadTemplate runs even when nothing was parsed, so a template without a local
                // zip falls through to the download path.
                if (parsedInfo != null && currentTemplate == config)
                    currentTemplate = parsedInfo;
                loadTemplate();
            }
        });
    }

    /**
     * Must run after initView, because the tab adapter is attached to the RecyclerView found
     * there.
     */
    private void initSortModel() {
        sortAdapter = new RVSortAdapter();
        sortRecyclerView.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(this::onSortItemSelected);
        sortModel = new AESortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSuccess(List typeApIs) {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onSort(ArrayList sortApIs) {
                // The like category is put at index 0, so server categories start at index 1. For
                // example, with server sorts A and B the tabs are like, A and B; page 1 (A) is
                // shown and A's data is requested.
                if (sortApIs != null && sortApIs.size() > 0) {
                    List<ISortApi> listTitle = new ArrayList<>();
                    templateViewModel.getLikes();
                    listTitle.add(templateViewModel.createLikeSortApi());
                    listTitle.addAll(sortApIs);
                    templateViewModel.getSortListLiveData().setValue(listTitle);
                    showTemplatePage(1);

                    // Only the first server category's data is requested here, so auto-selection
                    // picks from it.
                    sortModel.loadData(((ISortApi) sortApIs.get(0)).getId());

                }
            }

            @Override
            public void onData(List list, String sortId) {
                // An empty or null list leaves sortKey and the selection unchanged. Auto-selection
                // needs a listener; the first item becomes current and its package is parsed off
                // the main thread.
                if (list != null && list.size() > 0) {
                    sortKey = sortId;
                    if (listener.isAutoSelect()) {
                        currentTemplate = (AETemplateInfo) list.get(0);
                        currentUrl = currentTemplate.getUrl();
                        loadTemplateInBackground();
                    }
                }
            }
        }, typeUrl, appDataUrl, "recorderAE");
        sortModel.loadSort();
    }

    /**
     * true clears the loaded template through loadTemplate(null, null); false reloads
     * currentTemplate through this fragment's loadTemplate.
     */
    public void resetTemplate(boolean isTemplateChanged) {
        if (isTemplateChanged) {
            RecorderAETemplateUtils.loadTemplate(null, null);
        } else {
            loadTemplate();
        }
    }

    /**
     * Scrolls to the current template's category only when a template is chosen, category data has
     * arrived and pages exist. It is posted to the RecyclerView, so it runs on a later pass of its
     * message loop.
     */
    public void onTemplateInfoUpdated(AETemplateInfo newInfo) {
        if (currentTemplate != null) {
            if (sortKey != null) { // 已获取到列表
                if (pageAdapter != null) {
                    sortRecyclerView.post(TemplateFragment.this::scrollToCurrentTemplate);
                }
            }
        }
    }

    /**
     * The mute applies to the device's music stream, not just this screen; the icon follows the
     * flag even without an AudioManager.
     */
    private void updateVoiceState() {
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, voiceMuted);
        }
        voiceSwitchButton.setImageResource(voiceMuted ? R.drawable.vecamera_recorder_voice_no : R.drawable.vecamera_recorder_voice);
    }

    public void setTemplateListener(TemplateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments from newInstance; getArguments is dereferenced without a check.
        networkConfig = getArguments().getParcelable("configuration");
        initialTemplate = getArguments().getParcelable("aetemplateinfo");
        hasInitialTemplate = initialTemplate != null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vecamera_preview_template_layout, container, false);
        // Both view models are scoped to the activity, so like data and the selected template are
        // shared with other fragments of the same activity.
        templateViewModel = new ViewModelProvider(requireActivity()).get(TemplateViewModel.class);

        likeView = $(R.id.likeView);
        likeIcon = $(R.id.ivLike);
        likeText = $(R.id.tvLike);
        // networkConfig comes from the arguments and must be non-null here.
        this.typeUrl = this.networkConfig.mTypeUrl;
        this.appDataUrl = this.networkConfig.mAppDataUrl;


        cameraViewModel = new ViewModelProvider(requireActivity()).get(CameraViewModel.class);
        likeView.setOnClickListener(v -> {
            // Whether the template is liked is read from the label text: the liked string means
            // this tap removes the like, any other text adds it. The label changes even when the
            // camera holds no template.
            if (likeText.getText().toString().equals(getString(com.dalrivio.common.R.string.vecommon_like_p))) {
                AETemplateInfo info = cameraViewModel.getTemplateLiveData().getValue();
                if (info != null)
                    templateViewModel.removeLike(info.getUrl());

                updateLikeState(false);
            } else {
                updateLikeState(true);
                AETemplateInfo info = cameraViewModel.getTemplateLiveData().getValue();
                if (info != null)
                    templateViewModel.addLike(info.getUrl(), info.getName(), info.getIconPath(), info.getUpdatetime());
            }

        });
        // Observers follow the view lifecycle, so they stop after onDestroyView.
        templateViewModel.getLiveData().observe(getViewLifecycleOwner(), this::onTemplateDataChanged);
        cameraViewModel.getTemplateLiveData().observe(getViewLifecycleOwner(), this::onSelectedTemplateChanged);
        initView();
        // Order matters: initView finds the RecyclerView and ViewPager2 that initSortModel and its
        // callbacks use.
        initSortModel();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback may be registered later by the delayed post, so a pending post can still
        // attach it after this.
        if (viewPager != null)
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null)
            listener.getBeautyModel().onPause();
        // The mute is device-wide, so it is lifted while this screen is away; onResume puts it back.
        if (voiceMuted && audioManager != null)
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null)
            listener.getBeautyModel().onResume();
        // Puts the mute back that onPause lifted.
        if (voiceMuted)
            updateVoiceState();
    }

    /**
     * onSure closes the panel, getBeautyModel drives segmentation and pause/resume, and
     * isAutoSelect decides whether the first template of loaded data is chosen.
     */
    public interface TemplateListener {
        void onSure();

        BeautyModel getBeautyModel();

        boolean isAutoSelect();
    }

    /**
     * Creates one page fragment per category up front in its constructor, in the sort list's
     * order, and createFragment hands back those same instances instead of new ones.
     */
    public class DataPageAdapter extends FragmentStateAdapter {
        private ArrayList<Fragment> recorderFragments = new ArrayList<>();

        public DataPageAdapter(@NonNull Fragment fragment) {
            super(fragment);

            // Reads the sort list LiveData, so it must be set before construction; a null value
            // throws here.
            int size = templateViewModel.getSortListLiveData().getValue().size();
            for (int i = 0; i < size; i++) {
                recorderFragments.add(createRecorderFragment(templateViewModel.getSortListLiveData().getValue().get(i)));
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return recorderFragments.get(position);
        }

        public RecorderTempFragment createRecorderFragment(ISortApi sortApi) {

            RecorderTempFragment recorderTempFragment = RecorderTempFragment.newInstance(appDataUrl, sortApi.getId());
            recorderTempFragment.setOnTempListener(this::onRecorderTemplateSelected);
            return recorderTempFragment;
        }

        /**
         * The toast shows only when the checked tab is a category other than the like page and its
         * name equals the literal below. The chosen template becomes both current and initial, so
         * loadTemplate's override keeps it.
         */
        private void onRecorderTemplateSelected(AETemplateInfo template, String groupId) {
            if (sortAdapter.getChecked() > 0
                    && sortAdapter.getItemOrNull(sortAdapter.getChecked()).getName().equals("绿幕")) {
                onToast(getString(R.string.vecamera_green_screen));
            }
            currentTemplate = template;
            initialTemplate = template;
            // Mutates the template object passed by the page, tagging it with the category it came
            // from.
            currentTemplate.setGroupId(groupId);
            applyTemplateInfo(currentTemplate);
            templateViewModel.getSelectedSortIdLiveData().postValue(groupId);

        }

        @Override
        public int getItemCount() {
            return recorderFragments.size();
        }

        /**
         * index must be a valid page index; a null template tells the page that nothing is
         * selected.
         */
        public void refreshPage(int index, AETemplateInfo aeTemplateInfo) {

            RecorderTempFragment recorderFragment = (RecorderTempFragment) recorderFragments.get(index);
            recorderFragment.updateTemplate(aeTemplateInfo);
        }
    }
}
