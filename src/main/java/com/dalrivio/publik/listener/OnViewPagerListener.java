package com.dalrivio.publik.listener;

/**
 * Pages of a paging RecyclerView: which one is selected, which one was left.
 */
public interface OnViewPagerListener {

    void onPageSelected(int position, boolean isBottom);

    void onPageRelease(boolean isNext, int position);
}
