/*
 * Offers effects from the material server for a freeze frame at the playhead and hands the choice
 * to the host's VideoExportListener.onFreeze. onViewReady creates a special-effects SortModel
 * whose sortCallBack fills mSortList and mItems and redraws; onTab clears the items and requests
 * that sort's effects. A choice downloads and unzips the effect when it is not on disk, registers
 * it with EffectManager and calls onFreeze as a preview; done calls it again to build, and back or
 * saveData calls it with a null effect to end the preview. mEffect and mPreviewing carry this
 * state between the calls.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.EffectInfo;
import com.pelvovik.R;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.ZipUtils;

import java.util.ArrayList;

/**
 * Freeze frame of the current clip at the playhead: the tabs are the effect sorts of the material
 * server, the choices the effects of the sort shown; a choice previews the frame's effect
 * (downloaded and registered first), done builds the still scene with it (the editor splits the
 * clip and inserts it), close or leaving the panel ends the preview.
 */
public class FreezeFragment extends ToolBaseFragment {
    private static final String TYPE_URL = "type_url";
    private static final String DATA_URL = "data_url";

    public static FreezeFragment newInstance(String typeUrl, String dataUrl) {
        FreezeFragment fragment = new FreezeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_URL, typeUrl);
        bundle.putString(DATA_URL, dataUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    private VideoExportListener mExportListener;
    private SortModel mModel;
    private final ArrayList<ISortApi> mSortList = new ArrayList<>();
    private final ArrayList<EffectFilterInfo> mItems = new ArrayList<>();
    /** The effect previewed (null: none). */
    private EffectInfo mEffect;
    private boolean mPreviewing = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement VideoExportListener, or the cast throws
        // ClassCastException.
        mExportListener = (VideoExportListener) context;
    }

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_freeze;
    }

    @Override
    protected void onViewReady() {
        Bundle args = requireArguments();
        // onViewReady can run again; the older model is recycled before being replaced.
        if (mModel != null) {
            mModel.recycle();
        }
        mModel = new SortModel(mContext, args.getString(TYPE_URL), args.getString(DATA_URL), "specialeffects",
                sortCallBack(mSortList, mItems, this::showItems));
        // Sorts are requested only with a type URL; without one the tabs and choices stay empty.
        if (!TextUtils.isEmpty(args.getString(TYPE_URL))) {
            mModel.getApiSort();
        }
        showItems();
    }

    @Override
    protected void onTab(int index) {
        // Cleared before the request, so effects of the previous tab can't be shown or picked
        // while the new ones load.
        mItems.clear();
        showItems();
        ISortApi sort = mSortList.get(index);
        mModel.getEffectsData(sort.getId(), sort.getName());
    }

    private void showItems() {
        ArrayList<String> names = new ArrayList<>();
        for (EffectFilterInfo info : mItems) {
            names.add(info.getName());
        }
        setChoices(names);
        // Every redraw drops the selection, since the indices now point at a different list.
        setSelected(-1);
    }

    @Override
    protected void init() {
        showMask(mListener.getCurrentScene() == null);
    }

    @Override
    protected void onChoice(int index) {
        EffectFilterInfo info = mItems.get(index);
        if (FileUtils.isExist(info.getLocalPath())) {
            preview(info);
            return;
        }
        String zip = PathUtils.getDownloadZip(info.getFile());
        // The choice index doubles as the download id.
        new DownLoadUtils(mContext, index, info.getFile(), zip).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                // Cuts the last four characters (the length of ".zip") from the zip path to get
                // the folder it is unpacked into, e.g. ".../a.zip" becomes ".../a".
                String dir = zip.substring(0, zip.length() - ".zip".length());
                if (ZipUtils.unzip(localPath, dir)) {
                    info.setLocalPath(dir);
                    // The path is stored even if the fragment has left, but the preview starts
                    // only while it is added.
                    if (isAdded()) {
                        preview(info);
                    }
                } else {
                    onToast(R.string.load_http_failed);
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

    /** Previews the frame with the effect (registered first). */
    private void preview(EffectFilterInfo info) {
        // Unregistered effects are registered first; if the id is still not positive, nothing is
        // previewed and mEffect keeps its earlier value.
        if (info.getCoreFilterId() <= 0) {
            EffectManager.getInstance().init(info);
        }
        if (info.getCoreFilterId() <= 0) {
            return;
        }
        mEffect = new EffectInfo(info.getCoreFilterId());
        mPreviewing = true;
        mExportListener.onFreeze(mEffect, null, true);
    }

    /** Leaving the panel: the preview of an effect ends, nothing is built. */
    public void saveData() {
        // The end-of-preview call is sent only while a preview runs, so repeated calls send it at
        // most once.
        if (mPreviewing) {
            mPreviewing = false;
            mExportListener.onFreeze(null, null, true);
        }
    }

    /** Done: builds the freeze frame with the chosen effect (without one, the panel only closes). */
    @Override
    protected void onSure() {
        // Done without a chosen effect acts like back.
        if (mEffect == null) {
            onBackPressed();
            return;
        }
        // Cleared so a later saveData does not end the preview after the build;
        // super.onBackPressed is called so this class's onBackPressed, which would call saveData,
        // is skipped.
        mPreviewing = false;
        mExportListener.onFreeze(mEffect, null, false);
        mEffect = null;
        setSelected(-1);
        super.onBackPressed();
    }

    @Override
    public int onBackPressed() {
        saveData();
        // Back drops the chosen effect, so reopening starts with nothing selected.
        mEffect = null;
        setSelected(-1);
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            mModel.recycle();
            mModel = null;
        }
    }
}
