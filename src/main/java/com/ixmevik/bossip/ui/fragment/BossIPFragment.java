/*
 * Shows a tabbed, paged grid of items fetched from the API, with one tab per category and item
 * clicks forwarded over EventBus. When the view is created it loads the category list and builds
 * the tabs. It then loads page 1 of the chosen category, and further pages are fetched as the grid
 * scrolls to its end. The categoryId field links these steps: a tab click writes it, and the next
 * list request reads it. All requests are held in one CompositeDisposable, which is created in
 * onViewCreated and disposed in onDestroyView.
 */
package com.ixmevik.bossip.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ixmevik.bossip.ui.adapter.BossIPAdapter;
import com.ixmevik.bossip.ui.adapter.OnRecyclerItemListener;
import com.ixmevik.bossip.ui.model.CategoryBean;
import com.ixmevik.bossip.ui.model.DigitalHumanBean;
import com.ixmevik.bossip.ui.model.Page;
import com.ixmevik.bossip.utils.DensityUtils;
import com.ixmevik.bossip.utils.SPUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BossIPFragment extends RxFragment {

    private RecyclerView recyclerView;
    private BossIPAdapter adapter;
    private CompositeDisposable disposables;
    /**
     * The category whose list is shown. 0 is the id of the first tab, which is built locally
     * rather than fetched.
     */
    private int categoryId = 0;
    private boolean isFromGreenDialog;
    private LinearLayout tabLayout;
    private TextView tabMine;

    private View emptyLayout;
    private ImageView ivEmpty;
    private TextView tvEmpty, tvRetry;
    private ImageView loading;
    /**
     * Item id passed to the adapter as its preselected entry. It stays -1 when no arguments are
     * given.
     */
    private int digitalHumanId = -1;

    /**
     * Builds one tab and stores its category id in the view tag, which is read back later as an
     * int. A tab whose id matches the current categoryId starts at 16sp bold, and all others start
     * at 14sp regular.
     */
    private TextView addTabItem(int categoryId, String name) {
        TextView textView = new TextView(requireContext());
        boolean isSelect = categoryId == this.categoryId;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelect ? 16 : 14);
        textView.setTextColor(0xffffffff);
        textView.setText(name);
        textView.setTag(categoryId);
        textView.setTypeface(isSelect ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textView.setPadding(DensityUtils.dp2px(requireContext(), 10), DensityUtils.dp2px(requireContext(), 10),
                DensityUtils.dp2px(requireContext(), 10), DensityUtils.dp2px(requireContext(), 10));
        tabLayout.addView(textView);
        textView.setOnClickListener(v -> {
            // Every child of tabLayout is cast to TextView, so only views built by this method may
            // be added to it.
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                TextView tv = (TextView) tabLayout.getChildAt(i);
                    if (tv != v) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tv.setTypeface(Typeface.DEFAULT);
                    } else {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tv.setTypeface(Typeface.DEFAULT_BOLD);
                    }
            }
            this.categoryId = (int) v.getTag();
            // Resets paging so that the list for the new category starts again from page 1.
            adapter.currentPage = 1;
            getDigitalHumanList(1);
        });
        return textView;
    }

    /**
     * Loads the categories and rebuilds tabLayout from scratch. The list load runs from the
     * success callback, so the grid only fills once this request succeeds.
     */
    private void getDataCategoryList() {
        loading.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class).getDataCategoryList()
                .compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<List<CategoryBean>>() {
            @Override
            public void error(Rsp errorInfo) {
                loading.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // On failure no tabs are built, so the retry button later finds at most one tab
                // and reloads categories instead of items.
                ivEmpty.setImageResource(R.mipmap.ic_network_error);
                tvEmpty.setText("哎呀,网络出错啦~");
                tvRetry.setText("重试");
            }

            @Override
            public void success(Rsp<List<CategoryBean>> data) {
                tabLayout.removeAllViews();
                // The id-0 tab is added before the response code is checked, so it exists even
                // when the server returns a non-200 code.
                tabMine = addTabItem(0, "我的");
                if (data.getCode() == 200) {
                    for (CategoryBean categoryBean : data.getData()) {
                        addTabItem(categoryBean.getId(), categoryBean.getName());
                    }
                }
                // Selects the first fetched category when there is one and either the fragment was
                // opened from the green dialog or no login token is stored while the id-0 tab is
                // current. Clicking the tab also starts its page-1 load, so the else branch is
                // needed only when no tab was clicked.
                if (tabLayout.getChildCount() > 1 &&
                        (isFromGreenDialog || (TextUtils.isEmpty(SPUtils.getToken(requireContext())) &&
                                BossIPFragment.this.categoryId == 0))) {
                    View view = tabLayout.getChildAt(1);
                    view.performClick();
                } else {
                    adapter.currentPage = 1;
                    getDigitalHumanList(1);
                }
                // Runs after tabMine has been assigned, so a logged-out user never sees the id-0
                // tab, even briefly.
                updateLoginStatus(null);
            }
        }));
    }

    /**
     * Requests one page of 10 items for the current categoryId. Page 1 empties the adapter first,
     * and later pages are appended.
     */
    private void getDigitalHumanList(int page) {
        loading.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if (page == 1) {
            adapter.clearItems();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", 10);
        params.put("aspectRatio", 1);
        params.put("categoryId", categoryId);
        // Cancels any request still in flight, so only the latest page request can deliver
        // results. This matters because the scroll listener can fire several times for the same
        // page.
        disposables.clear();
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class).getDigitalHumanList(params)
                .compose(bindUntilEvent(FragmentEvent.DESTROY)), new OnResponse<Page<List<DigitalHumanBean>>>() {
            @Override
            public void error(Rsp errorInfo) {
                loading.setVisibility(View.GONE);
                // A failed next-page load leaves the items already shown in place, and the error
                // view appears only when nothing is listed.
                if (adapter.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(R.mipmap.ic_network_error);
                    tvEmpty.setText("哎呀,网络出错啦~");
                    tvRetry.setText("重试");
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void success(Rsp<Page<List<DigitalHumanBean>>> data) {
                loading.setVisibility(View.GONE);
                if (data.getCode() == 200) {
                    // currentPage changes only on success, so after a failed request the next
                    // scroll asks for the same page again.
                    adapter.currentPage = page;
                    Page<List<DigitalHumanBean>> pageData = data.getData();
                    //总页数固定为10
                    pageData.setTotalPages(10);
                    adapter.pageCount = pageData.getTotalPages();
                    adapter.addItems(pageData.getData());
                }
                // Also covers a non-200 reply, which adds nothing, so an empty adapter shows the
                // no-data state with a refresh button.
                if (adapter.isEmpty()) {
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
     * The bundle keys must match the ones read in onViewCreated. categoryId chooses the tab that
     * starts out selected.
     */
    public static BossIPFragment newInstance(int selectId, boolean isFromGreenDialog, int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt("digitalHumanId", selectId);
        bundle.putBoolean("isFromGreenDialog", isFromGreenDialog);
        bundle.putInt("categoryId", categoryId);
        BossIPFragment fragment = new BossIPFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the layout's root layout params are not applied from the
        // container.
        return inflater.inflate(R.layout.fragment_bossip, null, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated. A recreated view registers again and
        // builds a fresh CompositeDisposable, because the old one is disposed here.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        disposables.dispose();
        adapter.clearItems();
    }

    /**
     * Each time the fragment is shown again, the current tab is clicked so that its list reloads
     * from page 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isFromGreenDialog && tabLayout.getChildCount() > 1) {
                View view = tabLayout.getChildAt(1);
                view.performClick();
                return;
            }
            // isShown skips the id-0 tab when it is hidden for a logged-out user, and in that case
            // no reload happens.
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                TextView tabView = (TextView) tabLayout.getChildAt(i);
                int code = (int) tabView.getTag();
                if (code == categoryId && tabView.isShown()) {
                    tabView.performClick();
                    break;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // Arguments are read before getDataCategoryList runs, so the initial tab and the
            // preselected item are known when the tabs are built.
            digitalHumanId = getArguments().getInt("digitalHumanId", -1);
            isFromGreenDialog = getArguments().getBoolean("isFromGreenDialog");
            categoryId = getArguments().getInt("categoryId", 0);
        }
        disposables = new CompositeDisposable();

        emptyLayout = view.findViewById(R.id.empty_layout);
        ivEmpty = (ImageView) view.findViewById(R.id.empty_iv);
        tvEmpty = (TextView) view.findViewById(R.id.empty_tv);
        tvRetry = (TextView) view.findViewById(R.id.btn_retry);

        view.findViewById(R.id.close_iv).setOnClickListener(v -> {
            EventBus.getDefault().post("close", "graphicEditorView");
            MyApplication.addRecordFunction("createVideoCloseBossIP", "关闭老板IP");
        });
        tabLayout = view.findViewById(R.id.tab_layout);
        loading = view.findViewById(R.id.loading);
        Glide.with(loading).load(R.mipmap.loading_img).into(loading);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 span all 3 columns, and every other item takes a single
                // cell.
                if (adapter.getItemViewType(position) == 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        adapter = new BossIPAdapter();
        adapter.selectedId = digitalHumanId;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list can move no further down, so
                // reaching the bottom requests currentPage + 1 unless the adapter reports its last
                // page.
                if (!recyclerView.canScrollVertically(1) && !adapter.isLastPage()) {
                    getDigitalHumanList(adapter.currentPage + 1);
                }
            }
        });
        adapter.setItemListener(new OnRecyclerItemListener<DigitalHumanBean>() {
            @Override
            public void onItemClicked(int index, DigitalHumanBean data) {
                // View type 1 posts the "9" event on the fireEventToPage tag. Every other item
                // posts its bean on the digitalHumanChange tag.
                if (data.getViewType() == 1) {
                    EventBus.getDefault().post("9", "fireEventToPage");
                } else {
                    EventBus.getDefault().post(data, "digitalHumanChange");
                }
            }

            @Override
            public void onItemClicked(int viewId, int index, DigitalHumanBean data) {
                // The three-argument callback ignores viewId and loads the next page.
                getDigitalHumanList(adapter.currentPage + 1);
            }
        });
        tvRetry.setOnClickListener(v -> {
            // With one tab or none, the category load has failed or returned nothing, so retrying
            // reloads the categories. Otherwise only the item list is reloaded.
            if (tabLayout.getChildCount() <= 1) {
                getDataCategoryList();
            } else {
                getDigitalHumanList(1);
            }
        });
        getDataCategoryList();
    }

    /**
     * Only changes the fields. They take effect at the next category load or at the next
     * onHiddenChanged call with hidden set to false.
     */
    public void setFromGreenDialog(boolean fromGreenDialog, int categoryId) {
        this.isFromGreenDialog = fromGreenDialog;
        this.categoryId = categoryId;
    }

    /**
     * Runs from EventBus on the updateLoginStatus tag, and directly with null after the tabs are
     * built. It returns early until tabMine exists.
     */
    @Subscriber(tag = "updateLoginStatus")
    public void updateLoginStatus(String tag) {
        if (tabMine == null) return;
        if (TextUtils.isEmpty(SPUtils.getToken(requireContext()))) {
            int code = (int) tabMine.getTag();
            tabMine.setVisibility(View.GONE);
            // When the hidden id-0 tab was the selected one, the selection moves to the first
            // fetched category so that a list is still shown.
            if (code == categoryId && tabLayout.getChildCount() > 1) {
                TextView tabView = ((TextView) tabLayout.getChildAt(1));
                tabView.performClick();
            }
        } else {
            tabMine.setVisibility(View.VISIBLE);
        }
    }

}
