/*
 * Base for server-list sticker panels; subclasses override getTitle, getType, getMode, getItems,
 * loadSorts and loadList. onCreateView calls loadData, which builds the SortModel and calls
 * loadSorts. Each category then goes to loadList, its styles come back through onData, and
 * showItems redraws. A click goes to onChoice, which downloads the picture if needed, then apply
 * adds a sticker or changes the edited one and hands it to the drag handler. onBackPressed saves
 * the drag frame and closes.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.pelvovik.R;
import com.pelvovik.fragment.edit.vm.StickerViewModel;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.mvp.model.SortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stickers from the sticker server (edit mode 3). A choice adds a sticker in the middle of the
 * preview from the playhead (3 s), or gives the sticker being edited that picture; the drag frame
 * then edits its place.
 */
public class StickerFragment extends BaseFragment {
    private static final String KEY_LITE = "lite";
    static final String KEY_TYPE_URL = "type_url";
    static final String KEY_DATA_URL = "data_url";
    static final String KEY_MIN_VER = "min_ver";
    private static final String TYPE = "stickers";
    /**
     * Default length of a new sticker, in ms.
     */
    static final int DEFAULT_DURATION = 3000;
    /**
     * Side of a new sticker as a fraction of the preview.
     */
    static final float DEFAULT_SIZE = 0.3f;

    public static StickerFragment newInstance(boolean lite) {
        StickerFragment fragment = new StickerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_LITE, lite);
        fragment.setArguments(bundle);
        return fragment;
    }

    private VideoHandlerListener mListener;

    /**
     * Lets subclasses reach the listener.
     */
    VideoHandlerListener getListener() {
        return mListener;
    }
    private EditDragHandler mDragHandler;
    private SortModel mSortModel;
    private final List<StyleInfo> mStyles = new ArrayList<>();
    private LinearLayout mLlItems;
    private StickerInfo mStickerInfo;
    /**
     * Reset by onEditSticker and onBackPressed, so every choice for one sticker undoes as a single
     * step.
     */
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_sticker, container, false);
        ((TextView) $(R.id.tvTitle)).setText(getTitle());
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        mLlItems = $(R.id.llItems);
        showItems();
        loadData();
        return mRoot;
    }

    int getTitle() {
        return R.string.vemultitrack_pad_sticker;
    }

    /** Server type of the list. */
    String getType() {
        return TYPE;
    }

    /** Edit mode of the items. */
    int getMode() {
        return 3;
    }

    /** The list the items go in. */
    List<StickerInfo> getItems() {
        return mListener.getParamHandler().getStickerList();
    }

    void loadList(SortModel model, ISortApi sort) {
        model.getStickerData(sort.getId());
    }

    /** The categories: the sticker view model's list, whose items then come from the model. */
    void loadSorts(SortModel model, String typeUrl) {
        StickerViewModel vm = new ViewModelProvider(this).get(StickerViewModel.class);
        // Observed with the fragment as owner, so the sorts are delivered only while it is active.
        // Each category's items are then loaded through the model passed in.
        vm.getLiveSortData().observe(this, sorts -> {
            for (ISortApi sort : sorts) {
                loadList(model, sort);
            }
        });
        vm.getLiveSortDataMsg().observe(this, this::onToast);
        // Loading the categories starts after both observers are in place.
        vm.loadSort(mContext, typeUrl);
    }

    public void setDragHandler(EditDragHandler dragHandler) {
        mDragHandler = dragHandler;
    }

    /** The sticker to change; null: the next choice adds one. */
    public void onEditSticker(StickerInfo info) {
        mStickerInfo = info;
        mStepSaved = false;
        showItems();
    }

    /** Deletes the sticker being edited. */
    public void deleteSticker() {
        if (mStickerInfo == null || mListener == null) {
            return;
        }
        // The undo step is saved before anything is removed.
        mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_pad_sticker_delete), getMode());
        getItems().remove(mStickerInfo);
        // Also removed from the PIP order list, where apply adds each new sticker.
        mListener.getParamHandler().getPipSortList().remove(mStickerInfo);
        // With no sticker being edited, the next choice adds a new one.
        mStickerInfo = null;
        mListener.getParamHandler().onChange(true);
        mListener.onRefresh(false);
        mListener.freshDataGroup();
    }

    private void loadData() {
        // Only one model per fragment; a second onCreateView reuses mStyles.
        if (mSortModel != null) {
            return;
        }
        String typeUrl = getArguments() != null ? getArguments().getString(KEY_TYPE_URL) : null;
        String dataUrl = getArguments() != null ? getArguments().getString(KEY_DATA_URL) : null;
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        // newInstance(boolean) passes no URLs, so the UI configuration's resource type URL and
        // effect URL are used then.
        if (typeUrl == null && config != null) {
            typeUrl = config.mResTypeUrl;
            dataUrl = config.getEffectUrl();
        }
        // Both URLs are needed, otherwise nothing is loaded.
        if (TextUtils.isEmpty(typeUrl) || TextUtils.isEmpty(dataUrl)) {
            return;
        }
        // getType() lets a subclass choose the server type.
        mSortModel = new SortModel(mContext, typeUrl, dataUrl, getType(), new SortModel.SortAndDataCallBack<StyleInfo>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                for (ISortApi sort : sortList) {
                    loadList(mSortModel, sort);
                }
            }

            @Override
            public void onData(List<StyleInfo> list, String category) {
                mStyles.addAll(list);
                // Called once per category; the styles are appended and the whole list is redrawn.
                showItems();
            }

            @Override
            public void onFailed(String msg) {
                onToast(msg);
            }
        });
        // Categories come through the subclass's hook. Here it is the view model; a subclass may
        // use the model's own category call, whose result comes back through onSort above.
        loadSorts(mSortModel, typeUrl);
    }

    private void showItems() {
        if (mLlItems == null) {
            return;
        }
        mLlItems.removeAllViews();
        // The edited sticker's first path is compared with each style's local path to mark the
        // current picture.
        String current = mStickerInfo != null && !mStickerInfo.getPathList().isEmpty() ? mStickerInfo.getPathList().get(0) : null;
        for (StyleInfo info : mStyles) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
            tv.setText(info.code);
            tv.setSelected(current != null && current.equals(info.mlocalpath));
            tv.setOnClickListener(v -> onChoice(info));
            mLlItems.addView(tv);
        }
    }

    private void onChoice(StyleInfo info) {
        // A file that is already downloaded is applied at once.
        if (!TextUtils.isEmpty(info.mlocalpath) && new File(info.mlocalpath).exists()) {
            apply(info);
            return;
        }
        // The cache name is built from the type and the absolute hash of the caption, so one
        // caption always maps to one file name.
        String local = new File(mContext.getCacheDir(), getType() + "_" + Math.abs(info.caption.hashCode())).getAbsolutePath();
        new DownLoadUtils(mContext, info.pid, info.caption, local).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                // Stored on the style so the next click finds the file and skips the download.
                info.mlocalpath = localPath;
                info.isdownloaded = true;
                // Applied only if the fragment is still attached when the download finishes.
                if (isAdded()) {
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

    /** Adds a sticker with the picture, or gives the one being edited this picture. */
    private void apply(StyleInfo info) {
        // Only the first change to the current sticker saves an undo step.
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(getTitle()), getMode());
        }
        StickerInfo sticker = mStickerInfo;
        boolean added = false;
        if (sticker == null) {
            sticker = new StickerInfo();
            float half = DEFAULT_SIZE / 2;
            // A square centred on the preview in 0..1 coordinates: a half side of 0.15 gives
            // 0.35..0.65.
            RectF rect = new RectF(0.5f - half, 0.5f - half, 0.5f + half, 0.5f + half);
            sticker.setShowRectF(rect);
            sticker.setRectOriginal(rect);
            int start = mListener.getCurrentPosition();
            // The end is cut at the project's length, and Math.max keeps at least 1 ms. At 10000
            // ms of 11000 the range is 10000..11000; at 11000 it becomes 11000..11001.
            int end = Math.min(start + DEFAULT_DURATION, mListener.getDuration());
            sticker.setTimelineRange(start, Math.max(end, start + 1));
            getItems().add(sticker);
            mListener.getParamHandler().getPipSortList().add(sticker);
            // It stays the edited sticker, so further choices change its picture instead of adding
            // more.
            mStickerInfo = sticker;
            added = true;
        }
        // The picture is set by its id and a single path, which replaces any earlier one.
        sticker.setStickerType(info.pid);
        sticker.getPathList().clear();
        sticker.getPathList().add(info.mlocalpath);
        mListener.getParamHandler().onChange(true);
        mListener.getParamHandler().onSaveDraft(getMode());
        mListener.onRefresh(false);
        mListener.freshDataGroup();
        if (added) {
            // The new sticker becomes the editor's selection.
            mListener.onSelectData(sticker.getId());
        }
        if (mDragHandler != null) {
            // The drag frame is put on the sticker, new or changed, so its place can be edited.
            mDragHandler.editById(sticker.getId());
        }
        showItems();
    }

    @Override
    public int onBackPressed() {
        mStickerInfo = null;
        mStepSaved = false;
        if (mDragHandler != null) {
            // The drag frame's edits are saved before the panel closes.
            mDragHandler.onSave();
        }
        mListener.onSure(false);
        return -1;
    }
}
