/*
 * Abstract base for a fragment that lists text templates by category in two horizontal lists.
 * onCreateView binds the views, then init reads the resource URLs from the SDK UI configuration,
 * builds the sort model and asks it for categories. The sort callback fills the category list and
 * opens the first category's templates, and each later category tap reloads templates for that id.
 * Choosing a template pauses playback and, a moment later, rewinds and hands it to the subclass's
 * startTitle and startCaptions and to the callback, while a background request reads a
 * special-effects version and starts the effects download.
 */
package com.pelvovik.fragment.oneKeyPack;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.OneKeyPackAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.OneKeyPackTemplateInfo;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.ModeDataUtils;
import com.pelvovik.utils.helper.SpecialEffectHelper;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.camera.manager.layoutmanager.CenterLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OKPAbstractTextTemplateFragment extends BaseFragment {

    /**
     * Categories from the latest onSort. The list is cleared and refilled on each call, so the
     * sort list never keeps entries from an earlier response.
     */
    final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    protected OKPTemplateFragment.Callback mCallback;
    SortAdapter mSortAdapter;
    RecyclerView mRVSort;
    RecyclerView mDataRecyclerView;
    OneKeyPackAdapter mSubtitleTemplateAdapter;
    CustomLoadingView mLoadingView;
    SortModelEx mModel;
    private String mDataUrl;
    /**
     * Id of the category last tapped in the sort list.
     */
    String mCurrentID;
    VideoHandlerListener mListener;
    EditDragHandler mDragHandler;

    int mCheckPosition;

    public abstract void startTitle(OneKeyPackTemplateInfo data);

    public abstract void startCaptions(OneKeyPackTemplateInfo data);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context becomes the listener only when it implements the interface; otherwise
        // setListener must supply one, because item clicks and back presses call it directly.
        if (context instanceof VideoHandlerListener) {
            mListener = (VideoHandlerListener) context;
        }
    }

    /**
     * Must run after initView, since it uses the views bound there.
     */
    private void init() {
        mRVSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        mSortAdapter = new SortAdapter(Glide.with(this), mContext);
        mRVSort.setAdapter(mSortAdapter);
        mSortAdapter.setPoint();
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, item) -> {
            mCurrentID = item;
            mModel.getOneKeyPackTemplate(mCurrentID);
        });
        UIConfiguration configuration = SdkEntry.getSdkService().getUIConfig();
        String typeUrl = configuration.mResTypeUrl;
        mDataUrl = configuration.getIxmeVikUrl();

        // Without both URLs no model is created, and the loading view shows the missing-URL error
        // instead of requesting categories.
        if (!TextUtils.isEmpty(typeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            mModel = new SortModelEx(getContext(), typeUrl, mDataUrl, "text_template",
                    new SortModel.SortAndDataCallBack() {
                        @Override
                        public void onData(List list, String intent) {
                            mLoadingView.setVisibility(View.GONE);
                            // Templates that arrive before initPager has created the adapter are
                            // dropped.
                            if (mSubtitleTemplateAdapter != null) {
                                mSubtitleTemplateAdapter.addAll((ArrayList) list, -1);
                            }
                        }

                        @Override
                        public void onFailed(String intent) {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.setHideCancel(true);
                            mLoadingView.loadError(intent);
                        }

                        @Override
                        public void onSort(ArrayList list) {
                            mISortApis.clear();
                            mISortApis.addAll(list);
                            mSortAdapter.addAll(mISortApis, 0);
                            // An empty category list goes to onFailed with the no-data message;
                            // otherwise the first category's templates load at once.
                            if (mISortApis.size() <= 0) {
                                onFailed(getString(R.string.data_null));
                            } else {
                                initPager(mISortApis.get(0).getId());
                            }
                        }
                    });
            mLoadingView.setVisibility(View.GONE);
            mModel.getPackCategoryUser();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        }
        // Runs whether or not the URLs were present.
        requestSpecialEffectVersion();
    }

    /**
     * Creates a new template adapter on each call, so later onData results fill this adapter.
     */
    private void initPager(String type) {
        mRVSort.setVisibility(View.VISIBLE);
        mDataRecyclerView.setLayoutManager(new CenterLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        mSubtitleTemplateAdapter = new OneKeyPackAdapter(getContext(), Glide.with(this));
        mSubtitleTemplateAdapter.setOnItemClickListener((position, data) -> {
            // Position -1 is ignored, as is any item that is not a template.
            if (position != -1
                    && data instanceof OneKeyPackTemplateInfo) {
                mListener.onVideoPause();
                // Seek, template start and callback run on the UI thread 200 ms after the pause.
                // The usage record below is made right away, so it comes before them.
                mRVSort.postDelayed(() -> {
                    mListener.onSeekTo(0, false);
                    OneKeyPackTemplateInfo info = (OneKeyPackTemplateInfo) data;
                    startTitle(info);
                    startCaptions(info);
                    mCallback.onTemplateSelected(info);
                }, 200);
                mListener.addRecordFunction("VideoEditorClip-TempChange", "一键包装模板切换", ((OneKeyPackTemplateInfo) data).getName(), null);
            }
        });
        mDataRecyclerView.setAdapter(mSubtitleTemplateAdapter);
        mModel.getOneKeyPackTemplate(type);

    }

    /**
     * Scrolls only when the first attached child is not already at the requested position. For
     * example, position 5 with the first child at 2 scrolls, and with the first child at 5 it does
     * not. An empty list always scrolls.
     */
    public void applySort(int postion) {
        View first = mDataRecyclerView.getChildCount() > 0 ? mDataRecyclerView.getChildAt(0) : null;
        if (first == null || mDataRecyclerView.getChildAdapterPosition(first) != postion) {
            mDataRecyclerView.scrollToPosition(postion);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        initView();
        init();
        return mRoot;
    }

    public abstract int getLayoutId();


    public void initView() {
        mRVSort = (RecyclerView) $(R.id.template_sort);
        mDataRecyclerView = (RecyclerView) $(R.id.data_recycler_view);
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public void onCancel() {
                onBackPressed();
            }

            @Override
            public boolean reloadLoading() {
                // Retry asks for categories again when a model exists. When no model was built it
                // returns false and nothing is reloaded.
                if (mModel != null) {
                    mModel.getPackCategoryUser();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int onBackPressed() {
        if (null != mDragHandler) {
            mDragHandler.setKeyListener(null);
        }
        mListener.onSure(false);
        return -1;
    }


    /**
     * The version stays 1 when the response is empty, its code is not 200, the data array is
     * missing or empty, or parsing fails. Otherwise it is the first data item's values field, so
     * {"code":200,"data":[{"values":3}]} gives 3. The download then starts on the same background
     * thread.
     */
    private void requestSpecialEffectVersion() {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                String ver = ModeDataUtils.requestGet(mDataUrl + "wqzkapi/wqzkSystem/getDictionaryItems?dictionaryType=SPECIAL_EFFECTS_VERSION");
                int version = 1;
                if (!TextUtils.isEmpty(ver)) {
                    try {
                        JSONObject object = new JSONObject(ver);
                        int code = object.optInt("code");
                        if (code == 200) {
                            JSONArray jsonArray = object.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject json = jsonArray.getJSONObject(0);
                                version = json.optInt("values");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                downloadSpecialEffect(version);
            }

            @Override
            public void onEnd() {

            }
        });
    }

    private void downloadSpecialEffect(int version) {
        // Progress and results of the download are not acted on here, because all three callbacks
        // are empty.
        new SpecialEffectHelper().init(mContext, version, new SpecialEffectHelper.Callback() {
            @Override
            public void start() {

            }

            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onResult(boolean b) {

            }
        });
    }

    /**
     * Optional: onBackPressed clears its key listener only when one is set.
     */
    public void setDragHandler(EditDragHandler dragHandler) {
        mDragHandler = dragHandler;
    }

    public void setListener(VideoHandlerListener listener) {
        mListener = listener;
    }
}
