/*
 * Builds one DataSelectionFragment per sort item up front and keeps them in a list whose index is
 * the pager page, so page i always shows items.get(i). The other methods forward to one page's
 * fragment, or to all of them, passing file paths, ids or scroll targets; most first check the
 * page index against the list size and do nothing when it is outside. switchFragment runs when the
 * visible page changes: it pauses the old page, resumes the new one and lines up the new page's
 * neighbours.
 */
package com.dalrivio.publik.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalrivio.publik.fragment.DataSelectionFragment;
import com.dalrivio.bean.ISortApi;

import java.util.ArrayList;

public class DataPageAdapter extends FragmentPagerAdapter {

    /**
     * Filled only by the constructor; getCount and getItem read it, so its order is the page
     * order.
     */
    public ArrayList<DataSelectionFragment> fragments = new ArrayList<>();

    public DataPageAdapter(FragmentManager fm, ArrayList<? extends ISortApi> items,
                           String key, String defaultItem,
                           DataSelectionFragment.OnSelectionListener listener) {
        super(fm);
        int secondSize = items.size();
        for (int i = 0; i < secondSize; i++) {
            DataSelectionFragment fragment = DataSelectionFragment.newInstance();
            final ISortApi thirdModels = items.get(i);
            // Each fragment gets the same default item and key, plus its own model and its page
            // index i.
            fragment.setup(defaultItem, key, thirdModels, i);
            fragment.setSelectionListener(listener);
            fragments.add(fragment);
        }
    }

    public int findPosition(int viewPagerItem, String filePath) {
        if (viewPagerItem >= 0 && viewPagerItem < fragments.size()) {
            return fragments.get(viewPagerItem).getPosition(filePath);
        }
        // -1 signals a page index outside the list; otherwise the fragment's own lookup decides
        // the result.
        return -1;
    }

    public void notifyDown(int secondPosition, int fragmentDownPosition) {
        if (secondPosition >= 0 && secondPosition < fragments.size()) {
            fragments.get(secondPosition).onDown(fragmentDownPosition);
        }
    }

    /**
     * 让指定页的列表滑动到 position
     */
    public void scrollFragmentTo(int secondPosition, int position) {
        if (secondPosition >= 0 && secondPosition < fragments.size()) {
            fragments.get(secondPosition).scrollToPosition(position);
        }
    }

    public void scrollFragmentToTop(int secondPosition) {
        scrollFragmentTo(secondPosition, 0);
    }


    public void scrollFragmentToLast(int secondPosition) {
        if (secondPosition >= 0 && secondPosition < fragments.size()) {
            fragments.get(secondPosition).scrollToPositionLast();
        }
    }


    public void switchFragment(int oldPosition, int position) {
        if (oldPosition < 0 || position < 0) {
            return;
        }
        Fragment oldFragment = fragments.get(oldPosition);
        if (oldFragment != null) {
            oldFragment.onPause();
        }
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            fragment.onResume();
        }
        // For the neighbours of the new page, the one before is scrolled to its end and the one
        // after to its start. An out-of-range neighbour, such as -1 when position is 0, is ignored
        // by the bounds checks in these helpers.
        scrollFragmentToLast(position - 1);
        scrollFragmentToTop(position + 1);
    }


    public void checkItem(int secondPosition, String id) {
        if (secondPosition >= 0 && secondPosition < fragments.size()) {
            fragments.get(secondPosition).setCheckItem(id);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 刷新全部的 Fragment
     */
    public void updateAll(String filePath, int position) {
        for (Fragment fragment : fragments) {
            DataSelectionFragment dataSelectionFragment = (DataSelectionFragment) fragment;
            dataSelectionFragment.checkItemById(filePath, position);
        }
    }
}
