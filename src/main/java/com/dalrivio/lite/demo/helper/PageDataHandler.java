/*
 * Drives load-more paging for a RecyclerView. bindRecyclerView attaches a scroll listener that
 * records the last visible item while the list scrolls. Once scrolling stops within two items of
 * the adapter's end, the listener asks the Callback for the next page. A request sets loading, so
 * the caller must call finishLoading after each answer and setPageInfo with the new page and
 * total, or no further page is requested. getFootState reads the same counters to tell the
 * adapter's footer whether more pages remain.
 */
package com.dalrivio.lite.demo.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalrivio.lite.adapter.BasePageAdapter;

public class PageDataHandler {

    /**
     * Starts at page 1 of 1, so nothing is requested until setPageInfo reports a larger total.
     */
    private int page = 1;
    private int totalPages = 1;
    private BasePageAdapter adapter;
    private Callback callback;
    private boolean loading = false;

    public PageDataHandler(BasePageAdapter adapter, Callback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    public int getCurrentPage() {
        return page;
    }

    public int getTotalPagesCount() {
        return totalPages;
    }

    /**
     * With page 2 of 5 this gives LOADING; with page 5 of 5, or a total below the page, it gives
     * LOADING_NO.
     */
    public BasePageAdapter.FootLoading getFootState() {
        return totalPages > page
                ? BasePageAdapter.FootLoading.LOADING
                : BasePageAdapter.FootLoading.LOADING_NO;
    }

    public void finishLoading() {
        loading = false;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int[] spanPositions;
        // Starts at 0 and keeps its last value when the layout manager is neither linear nor
        // staggered.
        private int lastVisiblePosition;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            } else if (lm instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager gm = (StaggeredGridLayoutManager) lm;
                // Allocated once, from the span count at first use, and refilled on each scroll.
                if (spanPositions == null) {
                    spanPositions = new int[gm.getSpanCount()];
                }
                gm.findLastVisibleItemPositions(spanPositions);
                // A staggered grid reports one last position per span, and the largest stands for
                // the list's end.
                lastVisiblePosition = maxOf(spanPositions);
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int itemCount = adapter.getItemCount();
                // Triggers within two items of the end: with 20 items, a last visible position of
                // 18 gives 20 >= 20 and loads.
                if ((lastVisiblePosition + 2) >= itemCount) {
                    if (totalPages > page && !loading) {
                        // The callback gets the page to load; page itself moves on only when the
                        // answer comes (setPageInfo), so a failed page is asked for again.
                        loading = true;
                        callback.queryData(page + 1);
                    }
                }
            }
        }
    };

    /**
     * Expects a non-empty array; for spans at 7, 9 and 8 it returns 9.
     */
    private int maxOf(int[] spanPositions) {
        int max = spanPositions[0];
        for (int item : spanPositions) {
            max = Math.max(max, item);
        }
        return max;
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void unbindRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    public void setPageInfo(int currentPage, int totalPage) {
        this.page = currentPage;
        this.totalPages = totalPage;
    }

    public interface Callback {
        void queryData(int page);
    }
}
