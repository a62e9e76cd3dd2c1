/*
 * Lets the user pick materials for a video on two tabs and keeps a horizontal, draggable strip of
 * the current tab's picks. The tabs are a picture-in-picture list and a mixed-clip list, each
 * capped at MAX_COUNT items. Picks come from two lazily built bottom sheets: a paged cloud-disk
 * list and an image search driven by tags generated from the title and content. Every change to a
 * selection list is posted on EventBus under a tag for that list. selectedTabId decides which list
 * the strip, both sheets and the count labels work on, so it must be set before those are
 * refreshed.
 */
package com.ixmevik.bossip.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.RxFragment;
import com.ixmevik.bossip.http.ApiManager;
import com.ixmevik.bossip.http.OnResponse;
import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.http.api.ApiManagerService;
import com.ixmevik.bossip.ui.adapter.MaterialAdapter;
import com.ixmevik.bossip.ui.adapter.MaterialPeituAdapter;
import com.ixmevik.bossip.ui.adapter.MaterialYunAdapter;
import com.ixmevik.bossip.ui.adapter.OnRecyclerItemListener;
import com.ixmevik.bossip.ui.crop.HighlightControlView;
import com.ixmevik.bossip.ui.model.DigitalHumanWidgetBean;
import com.ixmevik.bossip.ui.model.Page;
import com.ixmevik.bossip.ui.vo.FileVO;
import com.ixmevik.bossip.ui.widget.DragRecyclerView;
import com.ixmevik.bossip.ui.widget.HoldTouchHelper;
import com.ixmevik.bossip.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Both selection lists always start with one placeholder entry: selectedList1 uses id -1 and
 * selectedList2 uses id -2. This is why every count label shows size() - 1.
 */
public class MaterialFragment extends RxFragment {

    /**
     * Cap on real items per tab. The placeholder is not counted, so a full tab holds MAX_COUNT + 1
     * entries.
     */
    private static final int MAX_COUNT = 30;

    private DragRecyclerView selectedRecyclerView;
    private MaterialYunAdapter yunAdapter;
    private MaterialAdapter selectedAdapter;
    private MaterialPeituAdapter searchAdapter;
    private LinearLayout tabLayout;
    private ImageView yunLoading;
    private TextView tvTab1, tvTab2;
    private BottomSheetDialog materialYunDialog;
    private BottomSheetDialog materialSearchDialog;
    private RecyclerView yunRecyclerView;
    private RecyclerView searchRecyclerView;

    private View searchEmptyLayout;
    private ImageView searchLoading;
    private ImageView searchEmptyIv;
    private TextView searchEmptyTv;
    private TextView tvSearchTitle;
    /**
     * Seeds yunAdapter.totalPages when the cloud sheet is first built and is updated after each
     * successful page load.
     */
    private int mTotalPages = 1;
    private String title;
    private String content;
    /**
     * Sent as "limit" with every cloud-disk page request.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Backing list of the cloud-disk adapter, which is built with this same list. An entry with id
     * -1 is treated as a tappable placeholder rather than a file.
     */
    private List<FileVO> mList = new ArrayList<>();
    private List<FileVO> selectedList1 = new ArrayList<>();
    private List<FileVO> selectedList2 = new ArrayList<>();
    /**
     * Backing list of the search adapter. It is cleared before each new search.
     */
    private List<FileVO> mSearchList = new ArrayList<>();
    /**
     * 0 - selectedList1
     * 1 - selectedList2
     */
    private int selectedTabId;

    /**
     * Handles touches on the selection strip. The holdState that the strip reports selects between
     * removing a pick, opening the cloud sheet and opening the search sheet.
     */
    private HoldTouchHelper.OnItemTouchEvent onItemTouchEvent = new HoldTouchHelper.OnItemTouchEvent() {
        @Override
        public void onItemClick(RecyclerView recyclerView,
                                RecyclerView.ViewHolder vh, int holdState, int position) {
            // 0: 删除已选素材, 1: 打开云盘素材, 2: 打开智能配图
            if (holdState == 0) {
                // Removing a pick clears its flag for this tab and lets the open cloud sheet
                // redraw that item. It then reposts the whole list, so listeners always get the
                // full current selection rather than a delta.
                if (selectedTabId == 0) {
                    FileVO vo = selectedList1.get(position);
                    vo.setSelected(false, selectedTabId);
                    selectedAdapter.removeItem(position, vo);
                    if (null != yunAdapter) {
                        yunAdapter.refreshItem(vo);
                    }
                    // Label text reads as "picture-in-picture material (count/cap)"; size() - 1
                    // leaves out the placeholder.
                    tvTab1.setText(String.format("画中画素材(%d/%d)", selectedList1.size() - 1, MAX_COUNT));
                    EventBus.getDefault().post(selectedList1, "selectMaterial");
                } else {
                    FileVO vo = selectedList2.get(position);
                    vo.setSelected(false, selectedTabId);
                    selectedAdapter.removeItem(position, vo);
                    if (null != yunAdapter) {
                        yunAdapter.refreshItem(vo);
                    }
                    tvTab2.setText(String.format("混剪素材(%d/%d)", selectedList2.size() - 1, MAX_COUNT));
                    EventBus.getDefault().post(selectedList2, "selectMixedMaterialsList");
                }
            } else if (holdState == 1) {
                // Both sheets need a login token. With no token, an event is posted for the host
                // page instead, and no sheet is built.
                if (TextUtils.isEmpty(SPUtils.getToken(MyApplication.getApplication()))) {
                    EventBus.getDefault().post("24", "fireEventToPage");
                    return;
                }
                showMaterialYunDialog();
            } else if (holdState == 2) {
                if (TextUtils.isEmpty(SPUtils.getToken(MyApplication.getApplication()))) {
                    EventBus.getDefault().post("24", "fireEventToPage");
                    return;
                }
                showMaterialSearchDialog();
            }
        }

        @Override
        public void onLongPress(RecyclerView recyclerView,
                                RecyclerView.ViewHolder vh, int position) {
            // Only items the strip's adapter allows may start a drag; for others the long press
            // does nothing.
            if (((MaterialAdapter) recyclerView.getAdapter()).canDrag(position)) {
                ((DragRecyclerView) recyclerView)
                        .startDrag(vh, position);
            }
        }
    };

    public MaterialFragment() {
        // Required empty public constructor
    }

    /**
     * Lets the host read which list is being edited: 0 for picture-in-picture, 1 for mixed clips.
     */
    public int getSelectedTabId() {
        return selectedTabId;
    }

    /**
     * 删除素材
     */
    private void diskDel(int position, FileVO vo) {
        // The deletion is recorded before the request, so it is logged even when the server call
        // fails.
        MyApplication.addRecordFunction("CreateVideoMaterialDelete", "创作视频-素材-删除",
                vo.getId() + "", null);
        // Binding to DESTROY drops the callback once the fragment is destroyed, so the callback
        // never runs after onDestroy.
        ApiManager.load(ApiManager.getApi(ApiManagerService.class)
                        .diskDel("" + vo.getId())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY)),
                new OnResponse<Object>() {

                    @Override
                    public void success(Rsp rsp) {
                        // The row is removed only on code 200. Position is the one captured when
                        // the delete dialog was opened.
                        if (rsp.getCode() == 200) {
                            yunAdapter.removeItem(position, vo);
                        }
                    }

                    @Override
                    public void error(Rsp rsp) {

                    }
                });
    }

    /**
     * 分页加载云盘素材
     */
    private void diskFiles(int targetPageIndex) {
        // Stays a no-op until the cloud sheet has first been built, because yunAdapter and
        // yunLoading are created there. On a fresh view, the call from onViewCreated therefore
        // returns at once.
        if (yunAdapter == null) {
            return;
        }
        // Page 1 means a full reload, so old rows are cleared first and the new page does not
        // append to stale data.
        if (targetPageIndex == 1) {
            yunAdapter.clearItems();
        }
        // The visible spinner also marks a request in flight: the scroll listener will not request
        // another page while it is shown. Both callbacks hide it again.
        yunLoading.setVisibility(View.VISIBLE);

        Map<String, Object> params = new HashMap<>();
        params.put("page", targetPageIndex);
        params.put("limit", PAGE_SIZE);
        params.put("fileType", "");
        ApiManager.load(ApiManager.getApi(ApiManagerService.class)
                        .diskFiles(params)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY)),
                new OnResponse<Page<List<FileVO>>>() {

                    @Override
                    public void error(Rsp rsp) {
                        yunLoading.setVisibility(View.GONE);
                        // On failure with nothing loaded, a single id -1 placeholder is inserted,
                        // so the sheet still shows that entry.
                        if (mList.isEmpty()) {
                            FileVO vo = new FileVO();
                            vo.setId(-1);
                            mList.add(vo);
                            yunAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void success(Rsp rsp) {
                        yunLoading.setVisibility(View.GONE);

                        if (rsp.getCode() == 200) {
                            Page<List<FileVO>> page = (Page<List<FileVO>>) rsp.getData();
                            page.setTotalPages(20);
                            // The adapter gets the page number and total, which it uses for
                            // isLoadFinished and "load more". Items are appended, not replaced.
                            mTotalPages = page.getTotalPages();
                            if (yunAdapter != null) {
                                yunAdapter.currentPage = targetPageIndex;
                                yunAdapter.totalPages = mTotalPages;
                                yunAdapter.appendItems(page.getData(), true);
                            } else {
                                mList.clear();
                                FileVO vo = new FileVO();
                                vo.setId(-1);
                                mList.add(vo);
                                mList.addAll(page.getData());
                            }
                            // After each page, the new rows that match the current tab's picks are
                            // marked selected again.
                            initSelectedList();
                        }
                    }
                });
    }

    /**
     * Builds search keywords from the title and content, then runs the image search with them.
     * Loading and empty views are switched for each outcome.
     */
    private void generateTagsByContentAndTitle() {
        searchAdapter.clearItems();

        // With no title and no content there is nothing to derive tags from, so the empty view
        // shows its prompt and no request is made.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            searchEmptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        searchLoading.setVisibility(View.VISIBLE);
        searchEmptyLayout.setVisibility(View.GONE);

        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        ApiManager.load(ApiManager.getApi(ApiManagerService.class)
                        .generateTagsByContentAndTitle(map)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY)),
                new OnResponse<String>() {
                    @Override
                    public void success(Rsp rsp) {
                        // The returned string is passed straight on as the search text.
                        // searchMaterial hides the spinner later.
                        if (rsp.getCode() == 200) {
                            String searchText = (String) rsp.getData();
                            searchMaterial(searchText);
                        } else {
                            searchLoading.setVisibility(View.GONE);
                            searchEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void error(Rsp rsp) {
                        searchLoading.setVisibility(View.GONE);
                        searchEmptyLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Matches by id, in O(picks x rows). Example: if the picks hold ids 7 and 9 and mList holds 9,
     * only row 9 is flagged. The placeholder ids -1 or -2 can match an mList placeholder with the
     * same id.
     */
    private void initSelectedList() {
        List<FileVO> list = selectedTabId == 0 ? selectedList1 : selectedList2;
        for (FileVO vo : list) {
            for (FileVO vo2 : mList) {
                if (vo2.getId() == vo.getId()) {
                    vo2.setSelected(true, selectedTabId);
                    vo2.setDragEnable(true);
                    vo2.setDropEnable(true);
                    break;
                }
            }
        }
        if (null != yunAdapter) {
            yunAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The title and content put into the arguments here are read back in onViewCreated.
     */
    public static MaterialFragment newInstance(String title, String content) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate
                (R.layout.fragment_material, container, false);
    }

    /**
     * Unregisters the EventBus subscriber registered in onViewCreated, so events stop reaching a
     * view that no longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        //clear data
        selectedList1.clear();
        selectedList2.clear();
        // The lists are emptied but kept, so a view recreated for the same fragment refills them:
        // updateMaterialSelectedData adds new placeholders.
        mList.clear();
        mSearchList.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lists are dropped along with the fragment, so nothing below may touch them after
        // onDestroy.
        selectedList1 = null;
        selectedList2 = null;
        mList = null;
        mSearchList = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with the unregister in onDestroyView. updateDiskFiles is the
        // subscriber on this class.
        EventBus.getDefault().register(this);

        // The title and content from newInstance are read here, before
        // updateMaterialSelectedData(null), which does not change them when given null.
        if (null != getArguments()) {
            title = getArguments().getString("title");
            content = getArguments().getString("content");
        }
        tabLayout = view.findViewById(R.id.title_tab_layout);
        tvTab1 = view.findViewById(R.id.tab1_tv);
        tvTab2 = view.findViewById(R.id.tab2_tv);
        tvTab1.setOnClickListener(v -> onTabItemChange(v));
        tvTab2.setOnClickListener(v -> onTabItemChange(v));

        // Must run after the tab labels are found, so they show (0/MAX_COUNT). selectedAdapter is
        // still null here, so nothing is notified.
        updateMaterialSelectedData(null);

        selectedRecyclerView = view.findViewById(R.id.recycler_view);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false));
        selectedRecyclerView.setHasFixedSize(false);
        // The strip's adapter starts on selectedList1 with the current tab id. onTabItemChange
        // later swaps its data instead of creating a new adapter.
        selectedRecyclerView.setDragEnabled(true).setAnimationEnabled(true)
                .setItemChangeListener(
                        selectedAdapter = new MaterialAdapter(selectedList1, selectedTabId))
                .setOnItemTouchEvent(onItemTouchEvent);

        // Leaves a spinner-free, untouched state on a fresh fragment because yunAdapter is null.
        // The real first load happens when the cloud sheet is built.
        diskFiles(1);
    }

    /**
     * Reloads the cloud list from page 1 when another screen posts "updateDiskFiles". It is
     * ignored until the cloud sheet exists.
     */
    @Subscriber(tag = "updateDiskFiles")
    public void updateDiskFiles(String str) {
        if (null == yunAdapter) {
            return;
        }
        // Waits 500 ms on the sheet's spinner view before reloading; page 1 clears the old rows.
        yunLoading.postDelayed(() -> {
            yunAdapter.currentPage = 1;
            diskFiles(1);
        }, 500);
    }

    /**
     * Restyles both tabs, with bold 14sp for the tapped one and plain 13sp for the other, then
     * points the strip at that tab's list.
     */
    private void onTabItemChange(View v) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView textView = (TextView) tabLayout.getChildAt(i);
            int id = textView.getId();
            // Other children of the tab layout are skipped, so only the two tab views are
            // restyled. The loop casts every child to TextView.
            if (id == R.id.tab1_tv || id == R.id.tab2_tv) {
                if (v == textView) {
                    //设置选中时的状态
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    //设置未选中的状态
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    textView.setTypeface(Typeface.DEFAULT);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }

        // The tab id must change before setData, since the adapter receives the list and the id
        // together.
        int vId = v.getId();
        if (vId == R.id.tab1_tv) {
            selectedTabId = 0;
            selectedAdapter.setData(selectedList1, selectedTabId);
            EventBus.getDefault().post(HighlightControlView.ViewMode.Material, "resetControlView");
        } else if (vId == R.id.tab2_tv) {
            selectedTabId = 1;
            selectedAdapter.setData(selectedList2, selectedTabId);
            // size() <= 1 means selectedList1 holds only its placeholder. Example: size 1 gives
            // zero picture-in-picture picks, so the control view is asked to be removed.
            if (selectedList1.size() <= 1) {
                EventBus.getDefault().post(HighlightControlView.ViewMode.Material,
                        "removeControlView");
            }
        }
    }

    /**
     * Rebuilds both selection lists from a widget, or just resets them to their placeholders when
     * dhb is null. The count labels are refreshed in both cases.
     */
    public void updateMaterialSelectedData(DigitalHumanWidgetBean dhb) {
        selectedList1.clear();
        FileVO vo = new FileVO();
        vo.setId(-1);
        selectedList1.add(vo);
        selectedList2.clear();
        FileVO vo2 = new FileVO();
        vo2.setId(-2);
        selectedList2.add(vo2);
        // Title and content become "" when the child view is missing, not idle, or still shows the
        // default text. This keeps placeholder text out of tag generation.
        if (null != dhb) {
            HighlightControlView view = dhb.getChildView(HighlightControlView.ViewMode.Title);
            if (null == view || !view.isIdle() || MyApplication.getApplication()
                    .getResources().getString(R.string.def_title_text).equals(view.getText())) {
                title = "";
            } else {
                title = view.getText();
            }

            view = dhb.getChildView(HighlightControlView.ViewMode.Content);
            if (null == view || !view.isIdle() || MyApplication.getApplication()
                    .getResources().getString(R.string.def_content_text).equals(view.getText())) {
                content = "";
            } else {
                content = view.getText();
            }

            // The widget's lists are appended after the placeholders, so the placeholders stay at
            // index 0.
            selectedList1.addAll(dhb.getMaterialList());
            selectedList2.addAll(dhb.getMixedMaterialsList());

            if (null != selectedAdapter) {
                selectedAdapter.notifyDataSetChanged();
            }
        }

        // The tab views are null before onViewCreated finds them; this guard lets the method run
        // earlier.
        if (null != tvTab1 && null != tvTab2) {
            tvTab1.setText(String.format("画中画素材(%d/%d)", selectedList1.size() - 1, MAX_COUNT));
            tvTab2.setText(String.format("混剪素材(%d/%d)", selectedList2.size() - 1, MAX_COUNT));
        }
    }

    /**
     * Builds the cloud sheet once and reuses it. Later opens only hand the adapter the current tab
     * and redraw, so picks of the other tab are not shown as selected.
     */
    private void showMaterialYunDialog() {
        if (null == materialYunDialog) {
            View view = getLayoutInflater().inflate(R.layout.dialog_material_yun, null);
            materialYunDialog = new BottomSheetDialog(requireContext(), R.style.NoBorderDialogTheme);
            materialYunDialog.setContentView(view);
            yunLoading = view.findViewById(R.id.loading);
            yunRecyclerView = view.findViewById(R.id.recycler_view);

            Glide.with(yunLoading).load(R.mipmap.loading_img).into(yunLoading);

            view.findViewById(R.id.iv_close).setOnClickListener(v -> materialYunDialog.dismiss());
            GridLayoutManager manager = new GridLayoutManager(requireContext(), 3);
            // In the 3-column grid, view type 1 spans the whole row (3) and every other type takes
            // one cell.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    if (yunAdapter.getItemViewType(i) == 1)
                        return 3;
                    else return 1;
                }
            });
            yunRecyclerView.setLayoutManager(manager);
            // yunAdapter is created here on the same mList. From this point diskFiles and
            // updateDiskFiles stop returning early.
            yunRecyclerView.setAdapter(yunAdapter = new MaterialYunAdapter(mList));
            yunAdapter.totalPages = mTotalPages;
            yunAdapter.setSelectionKey(selectedTabId);
            yunAdapter.setItemListener(new OnRecyclerItemListener<FileVO>() {
                // Called before a pick is accepted. With MAX_COUNT 30, a tab at 31 entries (30
                // picks plus the placeholder) refuses the tap and shows an "over the limit" toast.
                @Override
                public boolean checkItemClickable() {
                    if (selectedTabId == 0) {
                        if (selectedList1.size() > MAX_COUNT) {
                            Toast.makeText(requireContext(), "超出数量限制", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        if (selectedList2.size() > MAX_COUNT) {
                            Toast.makeText(requireContext(), "超出数量限制", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                public void onItemClicked(int position, FileVO vo) {
                    // The id -1 placeholder posts an event for the host page instead of changing a
                    // selection.
                    if (vo.getId() == -1) {
                        EventBus.getDefault().post("13", "fireEventToPage");
                    } else {
                        if (selectedTabId == 0) {
                            // Reads the item's flag for the current tab after the tap. When set,
                            // the item becomes draggable and is added to the picks; when cleared,
                            // it is removed if present. The full list is then reposted.
                            if (vo.isSelected(selectedTabId)) {
                                vo.setDragEnable(true);
                                vo.setDropEnable(true);
                                selectedList1.add(vo);
                            } else {
                                if (selectedList1.contains(vo))
                                    selectedList1.remove(vo);
                            }
                            tvTab1.setText(String.format("画中画素材(%d/%d)", selectedList1.size() - 1
                                    , MAX_COUNT));
                            EventBus.getDefault().post(selectedList1, "selectMaterial");
                        } else {
                            if (vo.isSelected(selectedTabId)) {
                                vo.setDragEnable(true);
                                vo.setDropEnable(true);
                                selectedList2.add(vo);
                            } else {
                                if (selectedList2.contains(vo)) {
                                    selectedList2.remove(vo);
                                }
                            }
                            tvTab2.setText(String.format("混剪素材(%d/%d)", selectedList2.size() - 1,
                                    MAX_COUNT));
                            EventBus.getDefault().post(selectedList2, "selectMixedMaterialsList");
                        }

                        selectedAdapter.notifyDataSetChanged();
                    }
                }

                // Extra actions are told apart by viewId: 1 requests the next page and 2 asks
                // before deleting a file.
                @Override
                public void onItemClicked(int position, int viewId, FileVO vo) {
                    if (viewId == 1) {
                        diskFiles(yunAdapter.currentPage + 1);
                    } else if (viewId == 2) {
                        showDeleteDialog(position, vo);
                    }
                }
            });

            // Paging by scrolling: when the list cannot scroll further down, the next page is
            // requested.
            yunRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Needs all three conditions: at the bottom, more pages remain, and no request
                    // is in flight (spinner hidden).
                    if (!recyclerView.canScrollVertically(1) && !yunAdapter.isLoadFinished()
                            && yunLoading.getVisibility() != View.VISIBLE) {
                        diskFiles(yunAdapter.currentPage + 1);
                    }
                }
            });

            // The first page is fetched here only when nothing is cached. A reopened fragment that
            // kept mList does not refetch.
            if (mList.isEmpty()) {
                yunAdapter.currentPage = 1;
                diskFiles(1);
            }
        } else {
            // On later opens the adapter is handed the current tab, so its selection marks follow
            // the tab.
            yunAdapter.setSelectionKey(selectedTabId);
            yunAdapter.notifyDataSetChanged();
        }
        materialYunDialog.show();
    }

    /**
     * A new confirm dialog is built for each request. Cancel only closes it.
     */
    private void showDeleteDialog(int position, FileVO vo) {
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        Dialog dialog = new Dialog(requireContext());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(view);
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> dialog.dismiss());
        // The dialog closes before the server call; the row disappears only after the server
        // confirms.
        view.findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dialog.dismiss();
            diskDel(position, vo);
        });
        dialog.show();
    }

    /**
     * Opens the image-search sheet and starts a tag-based search each time. The open is recorded
     * before anything else.
     */
    private void showMaterialSearchDialog() {
        MyApplication.addRecordFunction("CreateVideoAIPhotographClick", "点击智能配图");

        // The sheet's views and listeners are set up once. The fields found here are needed by
        // generateTagsByContentAndTitle and searchMaterial, so those must not run before this
        // block.
        if (null == materialSearchDialog) {
            View view = getLayoutInflater().inflate(R.layout.dialog_material_peitu, null);
            materialSearchDialog = new BottomSheetDialog(requireContext(), R.style.NoBorderDialogTheme);
            materialSearchDialog.setContentView(view);

            searchLoading = view.findViewById(R.id.loading);
            searchRecyclerView = view.findViewById(R.id.recycler_view);
            TextView searchTv = view.findViewById(R.id.search_tv);
            EditText inputEdt = view.findViewById(R.id.input_edt);

            Glide.with(searchLoading).load(R.mipmap.loading_img).into(searchLoading);

            // Closing also clears the keyword box, so the next open starts empty.
            view.findViewById(R.id.iv_close).setOnClickListener(v -> {
                materialSearchDialog.dismiss();
                inputEdt.setText("");
            });
            searchEmptyLayout = view.findViewById(R.id.empty_layout);
            searchEmptyIv = view.findViewById(R.id.empty_iv);
            searchEmptyTv = view.findViewById(R.id.empty_tv);
            tvSearchTitle = view.findViewById(R.id.tv_title);

            searchRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL));
            // The search adapter shares mSearchList. Its tap handling mirrors the cloud sheet:
            // same limit check, placeholder event and add or remove per tab.
            searchRecyclerView.setAdapter(searchAdapter = new MaterialPeituAdapter(mSearchList));
            searchAdapter.setItemListener(new OnRecyclerItemListener<FileVO>() {
                @Override
                public boolean checkItemClickable() {
                    if (selectedTabId == 0) {
                        if (selectedList1.size() > MAX_COUNT) {
                            Toast.makeText(requireContext(), "超出数量限制", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        if (selectedList2.size() > MAX_COUNT) {
                            Toast.makeText(requireContext(), "超出数量限制", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                public void onItemClicked(int position, FileVO vo) {
                    if (vo.getId() == -1) {
                        EventBus.getDefault().post("13", "fireEventToPage");
                    } else {
                        if (selectedTabId == 0) {
                            if (vo.isSelected(selectedTabId)) {
                                vo.setDragEnable(true);
                                vo.setDropEnable(true);
                                selectedList1.add(vo);
                            } else {
                                if (selectedList1.contains(vo)) {
                                    selectedList1.remove(vo);
                                }
                            }
                            tvTab1.setText(String.format("画中画素材(%d/%d)",
                                    selectedList1.size() - 1, MAX_COUNT));
                            EventBus.getDefault().post(selectedList1, "selectMaterial");
                        } else {
                            if (vo.isSelected(selectedTabId)) {
                                vo.setDragEnable(true);
                                vo.setDropEnable(true);
                                selectedList2.add(vo);
                            } else {
                                if (selectedList2.contains(vo)) {
                                    selectedList2.remove(vo);
                                }
                            }
                            tvTab2.setText(String.format("混剪素材(%d/%d)", selectedList2.size() - 1,
                                    MAX_COUNT));
                            EventBus.getDefault().post(selectedList2, "selectMixedMaterialsList");
                        }

                        selectedAdapter.notifyDataSetChanged();
                    }
                }
            });

            // A typed keyword replaces the generated tags. An empty box is ignored and makes no
            // request.
            searchTv.setOnClickListener(v -> {
                String keyword = inputEdt.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager)
                        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only while it is attached to the input box.
                if (imm != null && imm.isActive(inputEdt)) {
                    imm.hideSoftInputFromWindow( inputEdt.getWindowToken(), 0);
                }

                // Old results are cleared and the spinner shown before the request, so results
                // from two searches never mix.
                searchAdapter.clearItems();
                searchLoading.setVisibility(View.VISIBLE);
                searchEmptyLayout.setVisibility(View.GONE);

                searchMaterial(keyword);

                MyApplication.addRecordFunction("CreateVideoAIPhotographSearch", "搜索智能配图",
                        keyword, null);
            });

            // Each dismissal of the reused sheet records a close event.
            materialSearchDialog.setOnDismissListener(dialog ->
                    MyApplication.addRecordFunction("CreateVideoAIPhotographClose", "关闭智能配图"));
        }
        // These run on every open: the adapter follows the current tab and the empty text goes
        // back to the "add copy to start matching" prompt.
        searchAdapter.setSelectionKey(selectedTabId);
        searchEmptyTv.setText("添加文案后开始配图...");
        materialSearchDialog.show();

        // Each open clears the previous results and searches again from the current title and
        // content.
        generateTagsByContentAndTitle();
    }

    /**
     * Requests images for the keyword with duration 0 and an empty rank category. Results are
     * appended to the search list, and the empty view shows whenever that list stays empty.
     */
    private void searchMaterial(String keyword) {
        Map<String, Object> map = new HashMap<>();
        map.put("text", keyword);
        map.put("type", "image");
        map.put("duration", 0);
        map.put("rankCategory", "");
        ApiManager.load(ApiManager.getApi(ApiManagerService.class)
                        .searchMaterial(map)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY)),
                new OnResponse<List<FileVO>>() {
                    @Override
                    public void success(Rsp rsp) {
                        searchLoading.setVisibility(View.GONE);

                        if (rsp.getCode() == 200) {
                            List<FileVO> list = (List<FileVO>) rsp.getData();
                            // Results are appended, not merged. Callers clear the adapter first,
                            // so each search shows only its own results.
                            searchAdapter.appendItems(list, false);
                        }

                        searchEmptyLayout.setVisibility(searchAdapter.isEmpty() ?
                                View.VISIBLE : View.GONE);

                        // When empty, the empty text changes from the prompt to "no data", so the
                        // user can tell a search with no results from a missing title and content.
                        if (searchAdapter.isEmpty()) {
                            searchEmptyLayout.setVisibility(View.VISIBLE);
                            searchEmptyTv.setText("暂无数据");
                        } else {
                            searchEmptyLayout.setVisibility(View.GONE);
                        }
                    }

                    // On failure the spinner is hidden. The empty view then shows only if no
                    // earlier results remain.
                    @Override
                    public void error(Rsp rsp) {
                        searchLoading.setVisibility(View.GONE);

                        searchEmptyLayout.setVisibility(searchAdapter.isEmpty() ?
                                View.VISIBLE : View.GONE);
                    }
                });
    }
}
