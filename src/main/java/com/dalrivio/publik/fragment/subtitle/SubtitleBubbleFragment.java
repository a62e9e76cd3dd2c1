/*
 * Shows subtitle bubble styles grouped by category. A sort list is loaded through a view model
 * shared under the "sub_title" key in the parent fragment's store, and it fills both a category
 * strip and a view pager of style pages. Tapping a category moves the pager, and swiping the pager
 * highlights the category, so both paths keep currentPage and currentId in step. A style pick goes
 * to the BubbleListener: if it accepts, the pick is stored and pushed to the pages, and otherwise
 * the last accepted pick is restored. onCreate must run before initView, because the URLs it reads
 * decide whether loading starts.
 */
package com.dalrivio.publik.fragment.subtitle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.DataPageAdapter;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.base.BaseFragment;
import com.dalrivio.publik.fragment.DataSelectionFragment;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.publik.model.StyleInfo;
import com.dalrivio.publik.ui.ExtViewPager;
import com.dalrivio.publik.ui.loading.CustomLoadingView;
import com.dalrivio.publik.vm.ISortApiViewModel;

import java.util.ArrayList;

public class SubtitleBubbleFragment extends BaseFragment {

    private RecyclerView sortRecyclerView;
    private SortAdapter sortAdapter;

    private ExtViewPager viewPager;
    private DataPageAdapter pageAdapter;
    private CustomLoadingView loadingView;
    /**
     * Read from the SDK UI config in onCreate; if either is empty, initView shows an error and
     * never loads.
     */
    private String resTypeUrl = null;
    private String subUrl = null;
    /**
     * Also used as the view model key, so a fragment under the same parent that asks with this key
     * gets the same instance.
     */
    private final String sortType = "sub_title";
    private BubbleListener bubbleListener;

    /**
     * Holds the latest observed categories; onPageSelected indexes it by pager position, so its
     * elements must be ISortApi.
     */
    private ArrayList sortList = new ArrayList();
    private ISortApiViewModel viewModel;
    private int currentPage;
    /**
     * previousId and selectedIndex record the last style the listener accepted, and a rejected
     * pick is rolled back to them.
     */
    private String currentId = null, previousId;
    private int selectedIndex;
    public static SubtitleBubbleFragment newInstance() {
        Bundle args = new Bundle();
        SubtitleBubbleFragment fragment = new SubtitleBubbleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resTypeUrl = BaseSdkEntry.getSdkService().getUIConfig().mResTypeUrl;
        subUrl = BaseSdkEntry.getSdkService().getUIConfig().subUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vepub_subtitle_bubble_layout;
    }

    @Override
    public void initView(View contentView) {
        // Scoping to the parent's store keeps the loaded list beyond this fragment's view, while
        // observing with the view lifecycle stops updates once the view is destroyed.
        viewModel = new ViewModelProvider(getParentFragment().getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(sortType, ISortApiViewModel.class);
        viewModel.getSortList().observe(getViewLifecycleOwner(), sortList -> {
            updateSortList(sortList);
        });
        sortRecyclerView = (RecyclerView) $(R.id.rv_sort);
        loadingView = (CustomLoadingView) $(R.id.loading);
        sortAdapter = new SortAdapter(getContext(), Glide.with(this));
        sortRecyclerView.setAdapter(sortAdapter);
        // oldPage is captured before currentPage changes, so switchFragment gets the page being
        // left; the new page is then scrolled to its start.
        sortAdapter.setOnItemClickListener((position, data) -> {
            currentId = (String)data;
            int oldPage = currentPage;
            // setCurrentItem also fires onPageSelected, which updates the strip highlight and
            // neighbouring pages.
            if (viewPager.getCurrentItem()!=position) {
                viewPager.setCurrentItem(position, true);
            }
            if (pageAdapter != null) {
                pageAdapter.switchFragment(oldPage, position);
                pageAdapter.scrollFragmentTo(position, 0);
            }
            currentPage = position;
        });
        if (TextUtils.isEmpty(resTypeUrl) || TextUtils.isEmpty(subUrl)) {
            onToast(R.string.net_url_error);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loadError(getString(R.string.vepub_url_null));
        } else {
            viewModel.loadSortList(resTypeUrl,sortType);
        }
    }

    /**
     * Copies into the fragment's own list, which is the one the adapter and pager keep. Null or
     * empty input shows the data error. One category hides the strip, since there is nothing to
     * choose, and leaves only the single page. Two or more categories hide the loading view and
     * keep the strip.
     */
    private void updateSortList(ArrayList sortList) {
        this.sortList.clear();
        if (sortList != null && sortList.size() > 0) {
            this.sortList.addAll(sortList);
        }
        sortAdapter.addAll(this.sortList, 0);

        if (this.sortList.size() <= 1) {
            if (this.sortList.size() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.loadError(getString(R.string.vepub_data_null));
            } else {
                loadingView.setVisibility(View.GONE);
            }
            sortRecyclerView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        // This runs on every list update, but the page adapter is built only on the first call and
        // is set on a view pager that has none. Later calls just reset currentPage to 0.
        initPager(this.sortList);
    }


    /**
     * currentPage returns to 0 on every call, even when no new adapter is built.
     */
    private void initPager(ArrayList arr) {
        viewPager = (ExtViewPager) $(R.id.vp_data);
        currentPage = 0;
        // Builds only when no adapter exists or the pager has none.
        if (arr!=null&&(pageAdapter == null || viewPager.getAdapter() == null)) {
            // A new view pager takes the adapter already built, whose pages the child fragment
            // manager still holds.
            pageAdapter = pageAdapter != null ? pageAdapter : new DataPageAdapter(getChildFragmentManager(), arr, subUrl, sortType, new DataSelectionFragment.OnSelectionListener<StyleInfo>() {
                @Override
                public void onItemSelected(int posInCategory, StyleInfo styleInfo, ISortApi sortInfo) {
                    // A downloaded style is offered to the listener. A style that is not
                    // downloaded is handed to notifyDown on the current page instead.
                    if (styleInfo.isdownloaded) {
                        // bubbleListener is called without a null check, so setBubbleListener must
                        // run before a downloaded style can be picked.
                        if (bubbleListener.onSelectStyle(posInCategory, styleInfo, sortInfo.getId())) {
                            pageAdapter.updateAll(sortInfo.getId(), posInCategory);
                            selectedIndex = posInCategory;
                            currentId = sortInfo.getId();
                            previousId = currentId;
                        } else {
                            pageAdapter.updateAll(previousId, selectedIndex);
                            onToast(getResources().getString(R.string.vepub_wrap_text));
                        }
                    } else {
                        pageAdapter.notifyDown(currentPage, posInCategory);
                    }
                }

                @Override
                public void onData(int posInCategory, ArrayList data) {

                }
            });
            viewPager.setAdapter(pageAdapter);
            viewPager.setCurrentItem(currentPage, false);
            // A limit equal to the category count keeps every page alive off screen rather than
            // letting the pager destroy it.
            viewPager.setOffscreenPageLimit(arr.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    currentId = ((ISortApi) sortList.get(position)).getId();
                    sortAdapter.setCurrent(currentId);
                    sortRecyclerView.scrollToPosition(position);
                    // The page before is scrolled to its end and the page after to its start, so a
                    // swipe to either neighbour arrives at the edge next to this page.
                    pageAdapter.scrollFragmentToLast(position - 1);
                    pageAdapter.scrollFragmentToTop(position + 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    public void setBubbleListener(BubbleListener bubbleListener) {
        this.bubbleListener = bubbleListener;
    }

    /**
     * Returning true accepts the style; returning false makes the fragment restore the previous
     * pick and show a toast.
     */
    public interface BubbleListener {
        boolean onSelectStyle(int index, StyleInfo styleInfo, String id);
    }
}
