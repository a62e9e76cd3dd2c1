/*
 * Lists lookup filters from the filter server and applies the chosen one to a media object (edit
 * mode 1 takes the first media of the current scene, mode 5 the PIP passed in) or, in other modes,
 * as a FilterInfo layer in the PIP sort list. onCreateView wires the views, then showItems and
 * loadData; loadData asks for the sorts, then for each sort's filters, and every reply is appended
 * to mFilters and redrawn. A click goes through fetch, which downloads the lookup picture when
 * needed, to onChoice, which builds a VisualFilterConfig at the slider's strength, swaps the
 * media's lookup filter or edits the layer list, and calls refresh. mStepSaved limits saveStep to
 * one undo step per target until a new target is set or the panel is closed.
 */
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

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.camera.model.WebFilterInfo;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.IMediaParamImp;
import com.pelvovik.utils.helper.filter.ToningKFHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lookup filters from the filter server: on the selected clip (edit mode 1), the selected PIP (5)
 * or a filter layer over the timeline (7; a new layer when none is selected). The strength slider
 * sets the filter's value; the adjust tab hands the layer to the toning panel.
 */
public class FilterFragment extends BaseFragment {
    private static final String KEY_TYPE_URL = "type_url";
    private static final String KEY_DATA_URL = "data_url";
    private static final String KEY_MIN_VER = "min_ver";
    /** A new filter layer lasts this long from the playhead (ms), or to the end. */
    private static final int LAYER_DURATION = 3000;

    public static FilterFragment newInstance(String typeUrl, String dataUrl, int minVer) {
        FilterFragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_URL, typeUrl);
        bundle.putString(KEY_DATA_URL, dataUrl);
        bundle.putInt(KEY_MIN_VER, minVer);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Switches between the filter and the adjust (toning) panels, with the layer being edited. */
    public interface OnClickFASwitch {
        void onFilter(FilterInfo info);

        void onAdjust(FilterInfo info);
    }

    private VideoHandlerListener mListener;
    private OnClickFASwitch mOnClickFASwitch;
    private SortModel mSortModel;
    private final List<WebFilterInfo> mFilters = new ArrayList<>();
    private LinearLayout mLlItems;
    private SeekBar mSbValue;
    private TextView mTvValue;
    /** The PIP media (mode 5). */
    private MediaObject mPipMedia;
    /** The filter layer (mode 7); null starts a new one. */
    private FilterInfo mFilterInfo;
    /**
     * Start of a new layer in ms: given by the setters, or the playhead when addItem is used.
     */
    private int mPosition;
    /**
     * Set once the current target's edit has recorded its undo step; the setters, addItem and
     * onBackPressed clear it.
     */
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement VideoHandlerListener, or the cast throws
        // ClassCastException on attach.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_filter, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_pad_filter);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        $(R.id.tvAdjust).setOnClickListener(v -> {
            if (mOnClickFASwitch != null) {
                mOnClickFASwitch.onAdjust(mFilterInfo);
            }
        });
        mLlItems = $(R.id.llItems);
        mTvValue = $(R.id.tvValue);
        mSbValue = $(R.id.sbValue);
        // Progress 0..100 maps to a strength of 0..1 through progress / 100f.
        mSbValue.setMax(100);
        mSbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; the strength is applied on release.
                mTvValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mListener.onVideoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing at 65 applies 0.65 to the current config.
                onStrength(seekBar.getProgress() / 100f);
            }
        });
        // Drawn before loading so the none entry appears while the server request runs.
        showItems();
        loadData();
        return mRoot;
    }

    public void setOnClickFASwitch(OnClickFASwitch onClickFASwitch) {
        mOnClickFASwitch = onClickFASwitch;
    }

    /** Filters the selected PIP. */
    public void setPipObject(MediaObject media, int position) {
        mPipMedia = media;
        mFilterInfo = null;
        mPosition = position;
        mStepSaved = false;
        showItems();
    }

    /** Edits this filter layer (null: the next choice adds a new layer). */
    public void setFilterInfo(FilterInfo info, int position) {
        mFilterInfo = info;
        mPipMedia = null;
        mPosition = position;
        mStepSaved = false;
        showItems();
    }

    /** Back from the toning panel with the layer it edited. */
    public void setFilterAndToninginfo(FilterInfo info) {
        // mStepSaved is left as it is, so edits after the toning panel join the step already
        // recorded.
        mFilterInfo = info;
        showItems();
    }

    /** Add again while the panel is open: the next choice makes a new layer at the playhead. */
    public void addItem() {
        mFilterInfo = null;
        mPipMedia = null;
        // The new layer starts at the current playhead rather than at a position passed in.
        mPosition = mListener.getCurrentPosition();
        mStepSaved = false;
        showItems();
    }

    private int getMode() {
        return mListener.getParamHandler().getEditMode();
    }

    /** The clip or PIP the filter goes on; null for a filter layer. */
    private MediaObject getTargetMedia() {
        int mode = getMode();
        if (mode == 5) {
            return mPipMedia;
        }
        if (mode == 1) {
            Scene scene = mListener.getCurrentScene();
            // A missing scene or one with no media gives null; in mode 1 onChoice then changes
            // nothing.
            return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
        }
        return null;
    }

    private VisualFilterConfig getCurrentConfig() {
        MediaObject media = getTargetMedia();
        if (media != null) {
            // The first config with a lookup path is taken as the applied filter; configs without
            // one are not filters here.
            for (VisualFilterConfig c : media.getFilterList()) {
                if (c.getLookupPath() != null) {
                    return c;
                }
            }
            return null;
        }
        // Layer mode: the edited layer's config, or null for a new layer, which marks none.
        return mFilterInfo != null ? mFilterInfo.getConfig() : null;
    }

    private void loadData() {
        // Loads once per instance (mSortModel is set from then on), and only when both URLs are
        // present.
        if (mSortModel != null || getArguments() == null) {
            return;
        }
        String typeUrl = getArguments().getString(KEY_TYPE_URL);
        String dataUrl = getArguments().getString(KEY_DATA_URL);
        if (TextUtils.isEmpty(typeUrl) || TextUtils.isEmpty(dataUrl)) {
            return;
        }
        mSortModel = new SortModel(mContext, typeUrl, dataUrl, com.dalrivio.helper.ModeDataUtils.getFilterType(),
                new SortModel.SortAndDataCallBack<WebFilterInfo>() {
                    @Override
                    public void onSort(ArrayList<ISortApi> sortList) {
                        for (ISortApi sort : sortList) {
                            // One data request per sort; the replies are appended to mFilters in
                            // whatever order they come back.
                            mSortModel.getFilterData(sort.getType(), sort.getId(), sort.getName());
                        }
                    }

                    @Override
                    public void onData(List<WebFilterInfo> list, String category) {
                        mFilters.addAll(list);
                        // Replies after detaching still fill mFilters but are not drawn.
                        if (isAdded()) {
                            showItems();
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        onToast(msg);
                    }
                });
        mSortModel.getApiSort(getArguments().getInt(KEY_MIN_VER));
    }

    /** The choices: none first, then the server's filters; the applied one is selected. */
    private void showItems() {
        // The setters can run before onCreateView; until the list exists they only change fields.
        if (mLlItems == null) {
            return;
        }
        VisualFilterConfig current = getCurrentConfig();
        mLlItems.removeAllViews();
        addChoice(getString(R.string.vemultitrack_tool_none), current == null, v -> onChoice(null));
        for (WebFilterInfo info : mFilters) {
            // A filter is marked when the applied lookup path equals its local path, or its URL
            // while it has no local path, matching what getLookup gave when it was applied.
            boolean checked = current != null && TextUtils.equals(current.getLookupPath(), getLookup(info));
            addChoice(info.getName(), checked, v -> fetch(info));
        }
        mSbValue.setEnabled(current != null);
        // With no filter the slider is disabled and shows 100; otherwise it shows the stored
        // strength, e.g. 0.4 shows 40.
        mSbValue.setProgress(current == null ? 100 : Math.round(current.getDefaultValue() * 100));
    }

    private void addChoice(String name, boolean checked, View.OnClickListener listener) {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
        tv.setText(name);
        tv.setSelected(checked);
        tv.setOnClickListener(listener);
        mLlItems.addView(tv);
    }

    private static String getLookup(WebFilterInfo info) {
        // Prefers the downloaded file and falls back to the URL.
        return TextUtils.isEmpty(info.getLocalPath()) ? info.getUrl() : info.getLocalPath();
    }

    private void saveStep() {
        // Only the first change after a target is set records a step, so repeated filter switches
        // and slider moves undo together.
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_filter), getMode());
        }
    }

    /** Fetches the filter's lookup picture once, then applies it. */
    private void fetch(WebFilterInfo info) {
        String local = info.getLocalPath();
        // && binds before ||: applies at once when there is no URL, or when a local path is set
        // and its file exists; otherwise it downloads.
        if (TextUtils.isEmpty(info.getUrl()) || !TextUtils.isEmpty(local) && new File(local).exists()) {
            onChoice(info);
            return;
        }
        // The cache name comes from the URL's hash, so the same URL reuses the same file.
        local = new File(mContext.getCacheDir(), "filter_" + Math.abs(info.getUrl().hashCode())).getAbsolutePath();
        // The target at download time; on finish the filter is applied only if the fragment is
        // still added and getTargetMedia returns the same object.
        MediaObject media = getTargetMedia();
        new DownLoadUtils(mContext, info.getUrl().hashCode(), info.getUrl(), local).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                // Stored on the shared item, so later clicks on it skip the download.
                info.setLocalPath(localPath);
                if (isAdded() && getTargetMedia() == media) {
                    onChoice(info);
                }
            }

            @Override
            public void onFailed(long id, int reason) {
                // A failed download only shows a toast; the local path stays unset.
                onToast(R.string.load_http_failed);
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    /** Puts the chosen filter (null: none) on the target. */
    private void onChoice(WebFilterInfo info) {
        int mode = getMode();
        VisualFilterConfig config = null;
        IMediaParamImp paramImp = new IMediaParamImp();
        if (info != null) {
            config = new VisualFilterConfig(0, getLookup(info));
            // A new filter takes the slider's current value as its strength.
            config.setDefaultValue(mSbValue.getProgress() / 100f);
            paramImp.setLookupConfig(config);
            paramImp.setTypeId(info.category);
            paramImp.setResourceId(info.getResourceId());
        }
        MediaObject media = getTargetMedia();
        if (media != null) {
            saveStep();
            // Non-lookup configs are kept aside, changeFilter applies paramImp, and the final list
            // is the kept configs followed by the media's list as it stands after changeFilter.
            List<VisualFilterConfig> list = new ArrayList<>();
            for (VisualFilterConfig c : media.getFilterList()) {
                if (c.getLookupPath() == null) {
                    list.add(c);
                }
            }
            ToningKFHelper.changeFilter(media, paramImp);
            list.addAll(media.getFilterList());
            media.changeFilterList(list);
            refresh(media, mode);
        } else if (mode != 1 && mode != 5) {
            // None removes the layer being edited; with no layer it does nothing and records no
            // step.
            if (config == null) {
                if (mFilterInfo != null) {
                    saveStep();
                    List<FilterInfo> layers = getLayers();
                    layers.remove(mFilterInfo);
                    mListener.getParamHandler().resetFilterList(layers);
                    mFilterInfo = null;
                    refresh(null, 7);
                }
            } else {
                saveStep();
                FilterInfo layer = new FilterInfo(config);
                layer.setName(info.getName());
                layer.setMediaParamImp(paramImp);
                List<FilterInfo> layers = getLayers();
                // Replacing a layer keeps its id, level and time span; if the old layer is no
                // longer in the list, the new one is appended.
                if (mFilterInfo != null) {
                    layer.setId(mFilterInfo.getId());
                    layer.setLevel(mFilterInfo.getLevel());
                    layer.setLineTime(mFilterInfo.getStart(), mFilterInfo.getEnd());
                    int index = layers.indexOf(mFilterInfo);
                    if (index < 0) {
                        layers.add(layer);
                    } else {
                        layers.set(index, layer);
                    }
                } else {
                    // A new layer runs from mPosition for LAYER_DURATION ms, cut at the video's
                    // duration and at least 1 ms long: position 5000 with duration 6500 gives
                    // 5000..6500, and position 6500 gives end 6501.
                    int end = Math.min(mPosition + LAYER_DURATION, mListener.getDuration());
                    layer.setLineTime(mPosition, Math.max(end, mPosition + 1));
                    layers.add(layer);
                }
                mListener.getParamHandler().resetFilterList(layers);
                // The new layer becomes the edited one, so the next choice replaces it instead of
                // adding another.
                mFilterInfo = layer;
                refresh(null, 7);
            }
        }
        showItems();
    }

    private List<FilterInfo> getLayers() {
        // A copy, so the list is changed only through resetFilterList.
        return new ArrayList<>(mListener.getParamHandler().getPipSortList().getChildList(FilterInfo.class));
    }

    private void onStrength(float value) {
        // Changes the applied config in place, for media or layer; with nothing applied the value
        // is dropped.
        VisualFilterConfig config = getCurrentConfig();
        if (config == null) {
            return;
        }
        saveStep();
        config.setDefaultValue(value);
        refresh(getTargetMedia(), getMode());
    }

    private void refresh(MediaObject media, int mode) {
        // A PIP is pushed to the video editor and refreshed there; every other case refreshes the
        // whole player. Both then refresh the data group and save the draft in the given mode.
        if (mode == 5 && media != null) {
            mListener.getEditorVideo().updatePIPMediaObject(media);
            mListener.getEditor().refresh();
        } else {
            mListener.onRefresh(true);
        }
        mListener.freshDataGroup();
        mListener.getParamHandler().onSaveDraft(mode);
    }

    @Override
    public int onBackPressed() {
        // The next edit after reopening records a new undo step.
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
