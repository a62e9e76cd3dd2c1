/*
 * Shows a grid of backgrounds for the user to pick from. The tabs are "我的" (tag -1), "纯色" (tag 0),
 * and categories fetched from the server. The shared `categoryId` field decides which request is
 * made and how an empty result is shown. `BgAdapter` holds the paging state (`currentPage`,
 * `pageCount`) and the selected id. Image loads and deletes clear the shared `CompositeDisposable`
 * before adding their request. Choices leave the fragment as EventBus posts. `onViewCreated`
 * builds the views and the two fixed tabs, then fetches the categories, and that fetch's callbacks
 * load page 1 and apply the login state.
 */
package com.ixmevik.bossip.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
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
import com.ixmevik.bossip.ui.adapter.BgAdapter;
import com.ixmevik.bossip.ui.adapter.OnRecyclerItemListener;
import com.ixmevik.bossip.ui.model.BgBean;
import com.ixmevik.bossip.ui.model.CategoryBean;
import com.ixmevik.bossip.ui.model.Page;
import com.ixmevik.bossip.utils.DensityUtils;
import com.ixmevik.bossip.utils.SPUtils;
import com.ixmevik.bossip.utils.StringUtils;
import com.ixmevik.bossip.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BgFragment extends RxFragment {

    /**
     * Its span count is switched between 6 columns for pure colours and 3 columns for images.
     */
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private BgAdapter adapter;
    private CompositeDisposable disposables;
    /**
     * -1 is the "我的" tab and sends no `categoryId` parameter, 0 is the local pure-colour list, and
     * any other value is a server category id.
     */
    private int categoryId = -1;   // 默认选中‘我的’
    /**
     * Stays -3 unless the arguments hold "backgroundId", and is copied into `adapter.selectedId`
     * when the view is built.
     */
    private int backgroundId = -3;
    private View emptyLayout;
    private TextView tvEmpty, tvRetry;
    private ImageView ivEmpty, loading;
    private TextView titleTv;
    private TextView tabMine;
    private LinearLayout tabLayout;

    /**
     * The tab's id is kept in its tag and read back on click. The -1 tab starts bold at 16sp
     * because it is the initial selection. The click handler casts every child of `tabLayout` to
     * `TextView`, so only text tabs may be added to it.
     */
    private TextView addTabItem(int tabId, String tabName) {
        final TextView tabView = new TextView(requireContext());
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabId == -1 ? 16 : 14);
        tabView.setTextColor(Color.WHITE);
        tabView.setText(tabName);
        tabView.setTag(tabId);
        tabView.setTypeface(tabId == -1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tabView.setPadding(DensityUtils.dpToPx(requireContext(), 10),
                DensityUtils.dpToPx(requireContext(), 10),
                DensityUtils.dpToPx(requireContext(), 10),
                DensityUtils.dpToPx(requireContext(), 10));
        tabLayout.addView(tabView);
        tabView.setOnClickListener(v -> {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                TextView childAt = (TextView) tabLayout.getChildAt(i);
                if (childAt == v) {
                    childAt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    childAt.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    childAt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    childAt.setTypeface(Typeface.DEFAULT);
                }
            }
            categoryId = (int) v.getTag();
            // 纯色
            if (categoryId == 0) {
                adapter.currentPage = adapter.pageCount = 1;
                emptyLayout.setVisibility(View.GONE);
                generateColors();
            } else {
                // Any other tab restarts paging from page 1 for the newly chosen category.
                adapter.currentPage = 1;
                getBackgroundImage(1);
            }
        });
        return tabView;
    }

    /**
     * On code 200 it reloads page 1, whose own callbacks hide the loading view. On any other code
     * or an error it hides the loading view and shows the server message.
     */
    private void backgroundDelete(BgBean bean) {
        loading.setVisibility(View.VISIBLE);
        disposables.clear();
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class)
                        .backgroundDelete(String.valueOf(bean.getId())).compose(bindUntilEvent(FragmentEvent.DESTROY)),
                new OnResponse<Object>() {
                    @Override
                    public void error(Rsp rsp) {
                        loading.setVisibility(View.GONE);
                        ToastUtils.showWarning(requireActivity(), rsp.getMsg());
                    }

                    @Override
                    public void success(Rsp rsp) {
                        if (rsp.getCode() == 200) {
                            getBackgroundImage(1);
                        } else {
                            loading.setVisibility(View.GONE);
                            ToastUtils.showWarning(requireActivity(), rsp.getMsg());
                        }
                    }
                }));
    }

    /**
     * 生成纯色
     */
    private void generateColors() {
        // Clearing here drops any image request still in flight, so a late response cannot append
        // images into the colour grid.
        disposables.clear();
        List backgroundColors = StringUtils.
                buildBackgroundColors();
        // Six colour swatches per row; a successful image load sets the count back to 3.
        layoutManager.setSpanCount(6);
        adapter.clearItems();
        adapter.addItems(false, backgroundColors);
        loading.setVisibility(View.GONE);
    }

    /**
     * 获取背景分类
     */
    private void getBackgroundCategory() {
        // Both outcomes load page 1 for the current category (-1 at start) and then apply the
        // login state. By this point the category tabs exist, so hiding "我的" can fall through to
        // the pure-colour tab.
        loading.setVisibility(View.VISIBLE);
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class)
                .getBackgroundCategory(), new OnResponse<List<CategoryBean>>() {
            @Override
            public void error(Rsp rsp) {
                adapter.currentPage = 1;
                getBackgroundImage(1);
                updateLoginStatus(null);
            }

            @Override
            public void success(Rsp rsp) {
                if (rsp.getCode() == 200) {
                    // Server categories are appended after the two fixed tabs, so child index 1
                    // stays the pure-colour tab that `updateLoginStatus` relies on.
                    for (CategoryBean categoryBean : (List<CategoryBean>) rsp.getData()) {
                        addTabItem(categoryBean.getId(), categoryBean.getName());
                    }
                }
                adapter.currentPage = 1;
                getBackgroundImage(1);
                updateLoginStatus(null);
            }
        }));
    }

    /**
     * 获取背景图
     */
    private void getBackgroundImage(int page) {
        loading.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // A page-1 request empties the grid first, so a refresh replaces the items instead of
        // appending to them.
        if (page == 1) {
            adapter.clearItems();
        }
        // For example, category 5, page 2 sends `{page: 2, limit: 9, aspectRatio: 1, categoryId:
        // 5}`. On "我的" the `categoryId` key is left out.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", 9);
        params.put("aspectRatio", 1);
        if (categoryId != -1) {
            params.put("categoryId", categoryId);
        }
        // Disposing the previous request here means a tab switch and a scroll-triggered load
        // cannot both append results.
        disposables.clear();
        disposables.add(ApiManager.load(ApiManager.getApi(ApiManagerService.class)
                        .getBackgroundImage(params).compose(bindUntilEvent(FragmentEvent.DESTROY)),
                new OnResponse<Page<List<BgBean>>>() {
                    @Override
                    public void error(Rsp rsp) {
                        loading.setVisibility(View.GONE);
                        // On a server category, an empty grid shows the network-error layout with
                        // a "重试" button. On "我的", the adapter keeps its placeholder instead.
                        if (categoryId != -1) {
                            if (adapter.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                ivEmpty.setImageResource(R.mipmap.ic_network_error);
                                tvEmpty.setText("哎呀,网络出错啦~");
                                tvRetry.setText("重试");
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                        } else {
                            adapter.ensurePlaceholder();
                        }
                    }

                    @Override
                    public void success(Rsp rsp) {
                        loading.setVisibility(View.GONE);
                        if (rsp.getCode() == 200) {
                            // `currentPage` only advances on success, so a failed page is
                            // requested again with the same number on the next scroll.
                            adapter.currentPage = page;
                            layoutManager.setSpanCount(3);
                            Page<List<BgBean>> pageData = (Page<List<BgBean>>) rsp.getData();
                            // The total is overwritten with 9 before it is copied, so `pageCount`
                            // is 9 whatever the response says.
                            pageData.setTotalPages(9);
                            adapter.pageCount = pageData.getTotalPages();
                            // The flag is true only on the "我的" tab; `generateColors` always
                            // passes false.
                            adapter.addItems(categoryId == -1, pageData.getData());
                        }
                        // This runs even when the code is not 200, so a rejected request on an
                        // empty category shows "暂无数据" with a "刷新" button.
                        if (categoryId != -1) {
                            if (adapter.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                ivEmpty.setImageResource(R.mipmap.ic_null_status);
                                tvEmpty.setText("暂无数据");
                                tvRetry.setText("刷新");
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                        } else {
                            adapter.ensurePlaceholder();
                        }
                    }
                }));
    }

    /**
     * The id is stored under "backgroundId", which `onViewCreated` reads back with a default of
     * -3.
     */
    public static BgFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("backgroundId", id);
        BgFragment fragment = new BgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Confirm dismisses the dialog before starting the delete. The transparent window background
     * lets the dialog layout's own shape show. The local `titleTv` hides the field of the same
     * name.
     */
    private void showDelDialog(BgBean bean) {
        Dialog dialog = new Dialog(requireActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        TextView titleTv = dialogView.findViewById(R.id.title_tv);
        TextView messageTv = dialogView.findViewById(R.id.message_tv);
        TextView cancelTv = dialogView.findViewById(R.id.cancel_tv);
        TextView confirmTv = dialogView.findViewById(R.id.confirm_tv);
        titleTv.setText("注意");
        messageTv.setText("确定删除该背景吗？");
        cancelTv.setOnClickListener(v -> dialog.dismiss());
        confirmTv.setOnClickListener(v -> {
            dialog.dismiss();
            backgroundDelete(bean);
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's root is inflated without parent layout params.
        return inflater.inflate(R.layout.fragment_bossip, null, false);
    }

    @Override
    public void onDestroyView() {
        // The disposed `CompositeDisposable` is replaced in `onViewCreated`, because RxJava
        // disposes anything added to a disposed composite straight away.
        super.onDestroyView();
        // 注销eventBus
        EventBus.getDefault().unregister(this);
        disposables.clear();
        disposables.dispose();
        adapter.clearItems();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            backgroundId = getArguments().getInt("backgroundId", -3);
        }
        disposables = new CompositeDisposable();
        // 注册eventBus
        EventBus.getDefault().register(this);
        view.findViewById(R.id.close_iv).setOnClickListener(v -> {
            EventBus.getDefault().post("close", "graphicEditorView");
            MyApplication.addRecordFunction("createVideoCloseBackground", "关闭背景");
        });
        tabLayout = view.findViewById(R.id.tab_layout);
        loading = view.findViewById(R.id.loading);
        Glide.with(loading).
                load(R.mipmap.loading_img).into(loading);
        titleTv = view.findViewById(R.id.title_tv);
        titleTv.setText("选择背景图");
        emptyLayout = view.findViewById(R.id.empty_layout);
        ivEmpty = view.findViewById(R.id.empty_iv);
        tvEmpty = view.findViewById(R.id.empty_tv);
        tvRetry = view.findViewById(R.id.btn_retry);
        recyclerView = view.findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Items of view type 1 fill a whole 3-column row; every other item takes one cell. In the
        // 6-column colour mode a type-1 item would take half a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 1) {
                    return 3;
                }
                return 1;
            }
        });
        adapter = new BgAdapter();
        adapter.selectedId = backgroundId;
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new OnRecyclerItemListener<BgBean>() {
            @Override
            public void onItemClicked(int position, BgBean data) {
                // View type 1 is the upload entry, which posts "8" to "fireEventToPage" instead of
                // selecting anything.
                if (data.getViewType() == 1) {
                    // 去上传图片
                    EventBus.getDefault().post("8", "fireEventToPage");
                    MyApplication.addRecordFunction("createVideoUploadBackground", "上传背景");
                } else {
                    // 选择背景
                    if (adapter.selectedId == BgAdapter.NO_SELECTION_ID) {
                        EventBus.getDefault().post(data, "removeBackground");
                    } else {
                        EventBus.getDefault().post(data, "backgroundChange");
                    }
                }
            }

            @Override
            public void onItemClicked(int position, int id, BgBean bgBean) {
                // Id 1 asks for the next page, as scrolling does; id 2 opens the delete
                // confirmation for that item.
                if (id == 1) {
                    getBackgroundImage(adapter.currentPage + 1);
                } else if (id == 2) {
                    showDelDialog(bgBean);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires whenever the grid cannot scroll further down and pages remain. Because
                // each load clears the previous one and `currentPage` moves only on success,
                // repeated callbacks re-request the same page instead of skipping ahead.
                if (!recyclerView.canScrollVertically(1) && !adapter.isLastPage()) {
                    getBackgroundImage(adapter.currentPage + 1);
                }
            }
        });
        // Retry and refresh both restart the current category from page 1.
        tvRetry.setOnClickListener(v -> {
            adapter.currentPage = 1;
            getBackgroundImage(1);
        });
        // Order matters: "我的" is child 0 and "纯色" is child 1, the index `updateLoginStatus`
        // clicks.
        tabMine = addTabItem(-1, "我的");
        addTabItem(0, "纯色");
        // Fetched last because its callbacks use the adapter, the layout manager and `tabMine`,
        // which are all set above.
        getBackgroundCategory();
    }

    @Subscriber(tag = "refreshMyBackground")
    public void refreshMyBackground(String str) {
        // Posted through the loading view's handler with a 500 ms delay, then reloads page 1 of
        // whichever tab is current.
        loading.postDelayed(() -> {
            adapter.currentPage = 1;
            getBackgroundImage(1);
        }, 500);
    }

    @Subscriber(tag = "updateLoginStatus")
    public void updateLoginStatus(String acc) {
        // `tabMine` is null until `onViewCreated` has built the tabs, so an early event does
        // nothing.
        if (tabMine == null) {
            return;
        }
        String token = SPUtils.getToken(requireContext());
        // 未登录
        if (TextUtils.isEmpty(token)) {
            // 代表‘我的’分类被之前选中了
            int id = (int) tabMine.getTag();
            tabMine.setVisibility(View.GONE);
            if (id == categoryId && tabLayout.getChildCount() > 1) {
                TextView pureColorChildAt = (TextView) tabLayout.getChildAt(1);
                pureColorChildAt.performClick();
            }
        } else {
            tabMine.setVisibility(View.VISIBLE);
        }
    }
}
