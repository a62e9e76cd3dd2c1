/*
 * Shows AE templates grouped by type, with a horizontal type strip above a ViewPager2 holding one
 * AEPageFragment per type, plus a search panel that replaces the main content. onCreate checks the
 * network, maps the ae_mode extra to a template type and calls init. init builds the views, shows
 * the loading dialog, requests the type list through TypeDataModel and builds the pager from the
 * result. The strip and the pager follow each other's index in both directions, and back closes
 * the search panel before leaving. A RESULT_OK from a launched screen is passed back to this
 * activity's caller.
 */
package com.dalrivio.lite.demo.ae;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.listener.ILoading;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.SortAdapter;
import com.dalrivio.lite.fragment.AEPageFragment;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.mvp.model.ICallBack;
import com.dalrivio.publik.mvp.model.TypeDataModel;
import com.dalrivio.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * AE 分类
 */
public class AEListActivity extends BaseActivity implements ILoading {
    /**
     * Type list as received; its order fixes both the strip positions and the pager pages, so
     * index i in one is index i in the other.
     */
    public ArrayList typeBeans = new ArrayList<>();
    public ViewPager2 viewPager;
    public RecyclerView sortRecyclerView;
    public SortAdapter sortAdapter;
    public int aeMode = 2;
    public SearchHelper searchHelper;
    public ViewGroup mainDataLayout;
    public ViewGroup searchDataLayout;

    public String templateType;

    public TypeDataModel typeDataModel;
    public String aeUrl;
    public LoadingDialog loadingDialog;
    public UIConfiguration uiConfig;

    /**
     * Lets the search helper put its results in searchDataLayout and swap the panels: after
     * onSearch the main content is gone and the search panel is visible, whatever the main panel's
     * state was before.
     */
    private final SearchHelper.Callback mSearchCallback = new SearchHelper.Callback() {
        @Override
        public int getContainerViewId() {
            return R.id.searchDataLayout;
        }

        @Override
        public void onSearch() {
            if (mainDataLayout.getVisibility() == View.VISIBLE) {
                mainDataLayout.setVisibility(View.GONE);
            }
            if (mainDataLayout.getVisibility() != View.VISIBLE) {
                searchDataLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        logTag = "AEListActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_ae_list_layout);
        // With no network the activity finishes before init, so no views, search helper or request
        // are set up.
        if (CoreUtils.checkNetworkInfo(this) == 0) {//无网络
            onToast(R.string.veliteuisdk_please_check_network);
            finish();
            return;
        }
        // A missing extra gives 1; only 0 selects "mvae2", and every other value, including the
        // default, selects "videoae".
        aeMode = getIntent().getIntExtra("ae_mode", 1);
        if (aeMode == 0) {
            templateType = "mvae2";
        } else {
            templateType = "videoae";
        }
        init();
    }

    /**
     * Loading stays on screen until the type request completes, and is hidden at once when no
     * type request is made.
     */
    private void init() {
        initView();
        showLoading();
        uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        aeUrl = uiConfig.mAEUrl;
        // The type request is skipped only when the type URL is empty and the AE URL is set; when
        // both are empty the request is still made, with the empty type URL.
        if (!TextUtils.isEmpty(uiConfig.mResTypeUrl)
                || (TextUtils.isEmpty(uiConfig.mResTypeUrl)
                && TextUtils.isEmpty(uiConfig.mAEUrl))) {
            String url = uiConfig.mResTypeUrl;
            typeDataModel = new TypeDataModel(new ICallBack<TypeBean>() {
                @Override
                public void onFailed() {
                    hideLoading();
                    onToast(com.dalrivio.publik.R.string.load_http_failed);
                    finish();
                }

                @Override
                public void onSuccess(List data) {
                    // A null or empty result leaves the strip empty and builds no pager, but the
                    // activity stays open.
                    if (data == null || data.isEmpty()) {
                        hideLoading();
                        return;
                    }
                    typeBeans.addAll(data);
                    sortAdapter.addAll(typeBeans, 0);
                    // initPager is what hides the loading dialog on success, so it stays up until
                    // the pages exist.
                    initPager();
                }
            });
            typeDataModel.loadTypes(url, templateType, false);
        } else {
            hideLoading();
        }
        initSearch();
    }

    private void initSearch() {
        $(R.id.btnClose).setOnClickListener(this::onCloseClick);
        mainDataLayout = (ViewGroup) $(R.id.mainDataLayout);
        searchDataLayout = (ViewGroup) $(R.id.searchDataLayout);
        // Gets the AE URL and mode read above; mSearchCallback decides where results go and hides
        // the main panel.
        searchHelper = new SearchHelper(this, aeUrl, null, mSearchCallback, aeMode);
    }

    private void initView() {
        viewPager = (ViewPager2) $(R.id.viewPager);
        // Swiping to a page checks the matching type in the strip and scrolls it into view.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                sortAdapter.setChecked(position);
                sortRecyclerView.smoothScrollToPosition(position);
            }
        });

        sortRecyclerView = (RecyclerView) $(R.id.rv_sort);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        sortAdapter = new SortAdapter();
        sortRecyclerView.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener((position, item) -> onSortItemClick(position, item));
    }

    public TemplatePageAdapter pageAdapter;

    public final void initPager() {
        pageAdapter = new TemplatePageAdapter(this);
        viewPager.setAdapter(pageAdapter);
        // Keeps every page alive off screen; the count is at least 1 here, because initPager only
        // runs for a non-empty type list and ViewPager2 rejects a limit of 0.
        viewPager.setOffscreenPageLimit(pageAdapter.getItemCount());
        hideLoading();
    }

    public class TemplatePageAdapter extends FragmentStateAdapter {
        /**
         * All fragments are created up front, one per type in typeBeans order; createFragment
         * returns these instances by position rather than building new ones.
         */
        public final ArrayList fragments = new ArrayList<>();

        public TemplatePageAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            for (Object typeBean : typeBeans) {
                fragments.add(AEPageFragment.newInstance(aeMode, (TypeBean) typeBean, aeUrl));
            }
        }

        @Override
        public Fragment createFragment(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }


    public final void onCloseClick(View v) {
        onBackPressed();
    }

    public final void onSortItemClick(int position, Object item) {
        sortRecyclerView.smoothScrollToPosition(position);
        setCheck(position);
    }

    /**
     * The pager moves only when it is on another page; its page-change callback then checks the
     * same index in the strip again.
     */
    public final void setCheck(int checked) {
        if (viewPager.getCurrentItem() != checked)
            viewPager.setCurrentItem(checked, true);
        sortAdapter.setChecked(checked);
    }

    @Override
    public void onBackPressed() {
        // While search is shown, back closes it and restores the main panel instead of leaving the
        // activity.
        if (searchDataLayout.getVisibility() == View.VISIBLE) {
            searchHelper.hideSearch();
            searchDataLayout.setVisibility(View.GONE);
            mainDataLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        showLoading(getString(com.dalrivio.publik.R.string.isloading));
    }

    @Override
    public void hideLoading() {
        // The dialog is dropped after dismissing, so the next showLoading builds a fresh one; with
        // no dialog showing this does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public LoadingDialog showLoading(String message) {
        // One dialog is reused: created lazily, shown only if not already showing, and given the
        // new message on each call. Neither back nor an outside touch cancels it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setOnCancelListener(null).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setMessage(message);
        return loadingDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit's "edit_result" (or a recording's "intent_key_video_path") is passed
        // on to this activity's caller and the list closes. Other result codes are ignored.
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("edit_result");
            Intent intent = new Intent();
            intent.putExtra("edit_result", result);
            intent.putExtra("intent_key_video_path", data.getStringExtra("intent_key_video_path"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // typeDataModel is null when no type request was made; the dialog is dismissed here so it
        // is not left showing once the activity is destroyed.
        if (typeDataModel != null) {
            typeDataModel.release();
        }
        hideLoading();
        super.onDestroy();
    }
}
