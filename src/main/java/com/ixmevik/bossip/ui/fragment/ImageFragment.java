/*
 * Shows a three-column grid of sticker images fetched page by page from the server, with a row of
 * category tabs above it. onViewCreated wires up the grid, the scroll listener and the retry
 * button, then getDataCategoryList fetches the categories, builds the tabs through addTabItem and
 * chains into getImagesList for page 1. Switching tabs, reaching the bottom of the grid and the
 * adapter's secondary click all go back through getImagesList. Every request shares one
 * CompositeDisposable, so only the latest request stays subscribed. Tapping an image or the close
 * button posts EventBus messages instead of handling the action here.
 */
package com.ixmevik.bossip.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.RxFragment;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.adapter.ImageAdapter;
import com.ixmevik.bossip.ui.adapter.OnRecyclerItemListener;
import com.ixmevik.bossip.ui.model.Page;
import com.ixmevik.bossip.ui.vo.ImageVO;
import com.ixmevik.bossip.utils.DensityUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 提供用于显示图片列表的fragment
 */
public class ImageFragment extends RxFragment {

    private RecyclerView recyclerView;
    private View emptyLayout;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private TextView tvRetry;
    private ImageView loading;
    private LinearLayout tabLayout;

    private ImageAdapter adapter;
    private CompositeDisposable disposables;
    /**
     * Name of the selected tab, sent as the "category" request value; it stays null if the
     * category list is empty or its code is not 200, and images are then requested with a null
     * category.
     */
    private String category;
    /**
     * Records which request last left the grid empty: true when the category fetch failed, false
     * when an image fetch did; the retry button reads it to choose what to repeat.
     */
    private boolean isCategoryError;

    public static ImageFragment newInstance() {
        Bundle bundle = new Bundle();
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests; a CompositeDisposable that has been disposed also disposes
        // anything added to it later, which is why onViewCreated builds a new one.
        adapter.clearImages();
        disposables.clear();
        disposables.dispose();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh container is needed for each view, since onDestroyView disposes the previous
        // one.
        disposables = new CompositeDisposable();
        view.findViewById(R.id.close_iv).setOnClickListener(v -> {
            EventBus.getDefault().post("close", "graphicEditorView");
            MyApplication.addRecordFunction("createVideoCloseImage", "关闭贴图");
        });
        tabLayout = view.findViewById(R.id.tab_layout);
        loading = view.findViewById(R.id.loading);
        emptyLayout = view.findViewById(R.id.empty_layout);
        ivEmpty = emptyLayout.findViewById(R.id.empty_iv);
        tvEmpty = emptyLayout.findViewById(R.id.empty_tv);
        tvRetry = emptyLayout.findViewById(R.id.btn_retry);
        Glide.with(loading).load(R.mipmap.loading_img).into(loading);
        recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Items of view type 1 span all three columns as a full-width row; every other item takes
        // one cell, giving three images per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 1) {
                    return 3;//占满一行
                } else {
                    return 1;//正常占位
                }
            }
        });
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRecyclerItemListener<ImageVO>() {
            @Override
            public void onItemClicked(int position, ImageVO data) {
                EventBus.getDefault().post(data, "addImageInCanvas");
                MyApplication.addRecordFunction("createVideoCloseImage", "关闭贴图");
            }

            @Override
            public void onItemClicked(int position, int childPosition, ImageVO data) {
                // The adapter's click form that carries a child position loads the next page, the
                // same request the scroll listener makes.
                getImagesList(adapter.currentPage + 1);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the grid cannot scroll further down; for
                // example, with pages 1 and 2 shown this requests page 3, and repeated callbacks
                // simply restart that request.
                if (!recyclerView.canScrollVertically(1) && !adapter.isAllLoaded()) {
                    getImagesList(adapter.currentPage + 1);
                }
            }
        });
        tvRetry.setOnClickListener(v -> {
            // Repeats whichever request last failed with an empty grid.
            if (isCategoryError) {
                getDataCategoryList();
            } else {
                getImagesList(1);
            }
        });
        // Initial load; images are requested only after the category request answers.
        getDataCategoryList();
    }

    /**
     * 获取数据
     *
     */
    private void getDataCategoryList() {
        loading.setVisibility(View.VISIBLE);
        disposables.clear();
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class).getChartletCategory().compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<List<String>>() {
            @Override
            public void success(Rsp<List<String>> rsp) {
                if (rsp.getCode() == 200) {
                    List<String> categories = rsp.getData();
                    // The first category is stored before the tabs are built so that addTabItem
                    // renders it as selected; with categories A, B and C, tab A gets 16sp bold and
                    // B and C get 14sp regular.
                    if (!categories.isEmpty()) {
                        category = categories.get(0);
                        for (int i = 0; i < categories.size(); i++) {
                            addTabItem(i, categories.get(i));
                        }
                    }
                }
                // Runs for any server code, so the image list is still requested when the category
                // list could not be used.
                adapter.currentPage = 1;
                getImagesList(1);
            }

            @Override
            public void error(Rsp rsp) {
                loading.setVisibility(View.GONE);
                // The empty state with a retry button appears only when the grid is empty; if
                // images are already shown, the failure leaves them in place.
                if (adapter.hasNoImages()) {
                    isCategoryError = true;
                    emptyLayout.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(R.mipmap.ic_null_status);
                    tvEmpty.setText("暂无数据");
                    tvRetry.setText("刷新");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * 获取贴图列表
     */
    private void getImagesList(final int page) {
        loading.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // Page 1 replaces the list, as on a tab switch or a retry; higher pages append to it.
        if (page == 1) {
            adapter.clearImages();
        }
        Map<String, Object> map = new HashMap<>();
        // Asks for ten images per page, in descending order, filtered by the selected category.
        map.put("page", page);
        map.put("limit", 10);
        map.put("isAsc", "desc");
        map.put("category", category);
        // Cancelling the previous request keeps an older page or category response from arriving
        // after a newer request has started.
        disposables.clear();
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class).getImagesList(map).compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<Page<List<ImageVO>>>() {
            @Override
            public void success(Rsp<Page<List<ImageVO>>> rsp) {
                loading.setVisibility(View.GONE);
                if (rsp.getCode() == 200) {
                    // currentPage advances only on a successful response, so a page that failed is
                    // requested again on the next scroll to the bottom.
                    adapter.currentPage = page;
                    Page<List<ImageVO>> imagePage = rsp.getData();
                    imagePage.setTotalPages(10);
                    adapter.totalPages = imagePage.getTotalPages();
                    List<ImageVO> imageList = imagePage.getData();
                    adapter.addImages(imageList);
                }
                // Checked for any response code, so a non-200 answer that leaves the grid empty
                // also shows the empty state.
                if (adapter.hasNoImages()) {
                    isCategoryError = false;
                    emptyLayout.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(R.mipmap.ic_null_status);
                    tvEmpty.setText("暂无数据");
                    tvRetry.setText("刷新");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(Rsp rsp) {
                loading.setVisibility(View.GONE);
                // The network-error image and text replace the grid only when no images are shown.
                if (adapter.hasNoImages()) {
                    isCategoryError = false;
                    emptyLayout.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(R.mipmap.ic_network_error);
                    tvEmpty.setText("哎呀,网络出错啦~");
                    tvRetry.setText("重试");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Builds one tab label for a category, styled as selected when it matches the current
     * category, with a click handler that restyles every tab and reloads page 1.
     */
    private void addTabItem(int i, final String category) {
        TextView tv = new TextView(requireContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, category.equals(this.category) ? 16 : 14);
        tv.setTextColor(Color.WHITE);
        tv.setText(category);
        tv.setTypeface(category.equals(this.category) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tv.setPadding(DensityUtils.dp2px(requireContext(), 10.0f), DensityUtils.dp2px(requireContext(), 10.0f), DensityUtils.dp2px(requireContext(), 10.0f), DensityUtils.dp2px(requireContext(), 10.0f));
        tabLayout.addView(tv);
        tv.setOnClickListener(v -> {
            // Every child of tabLayout is cast to TextView, so the layout must hold only tabs
            // added here; the clicked tab becomes 16sp bold and the others 14sp regular.
            for (int j = 0; j < tabLayout.getChildCount(); j++) {
                TextView textView = (TextView) tabLayout.getChildAt(j);
                if (textView == v) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
            // The tab's visible text is the category value sent with the next request.
            ImageFragment.this.category = ((TextView) v).getText().toString();
            adapter.currentPage = 1;//将当前页置为1
            getImagesList(1);
        });
    }
}
