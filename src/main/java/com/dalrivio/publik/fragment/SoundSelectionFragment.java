/*
 * Shows a horizontal strip of sound categories above a pager with one CloudSoundFragment page per
 * category, built from the "type" and "data" arguments. onCreateView inflates the layout, binds
 * the views, then asks MoreMusicModel for the categories; when onSortLoaded delivers non-empty id
 * and name lists, the strip is filled and the pager is built. Tapping a category calls setChecked,
 * which moves the pager, and onPageSelected then pauses the old page, resumes the new one and
 * highlights the strip. Both paths share currentPosition to know which page to pause.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SoundSortAdapter;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.mvp.model.MoreMusicModel;
import com.dalrivio.publik.ui.ExtViewPager;

import java.util.ArrayList;
import java.util.List;

public class SoundSelectionFragment extends BaseFragment {
    public RecyclerView sortRecyclerView;
    public ExtViewPager viewPager;
    public MPageAdapter pageAdapter;
    public SoundSortAdapter sortAdapter;
    public OnSelectionListener selectionListener;
    public String soundType;
    public String soundData;
    public MoreMusicModel musicModel;
    /**
     * Index of the page last resumed; it is the "from" page on the next switch.
     */
    public int currentPosition;
    /**
     * Category ids from onSortLoaded, index-aligned with infoList; each id becomes one page's
     * sound path.
     */
    public ArrayList pathList = new ArrayList();
    public ArrayList infoList = new ArrayList();

    /**
     * Builds every page up front in its constructor, one per entry of infoList, so pathList must
     * hold at least as many entries. Each page takes selectionListener as it is at that moment, so
     * the listener must be set before the pager is built.
     */
    public class MPageAdapter extends FragmentPagerAdapter {
        public ArrayList fragments = new ArrayList();

        public MPageAdapter(FragmentManager fm) {
            super(fm);
            for(int i=0;i<infoList.size();i++){
                CloudSoundFragment fragment = new CloudSoundFragment();
                // Each page gets its own category id, the shared soundData argument and the fixed
                // "audio" kind.
                fragment.setSound((String) pathList.get(i), soundData, "audio");
                fragment.setOnSelectionListener(selectionListener);
                fragments.add(fragment);
            }
        }

        /**
         * Pauses the page at fromPosition and resumes the page at toPosition.
         */
        public void switchPage(int fromPosition, int toPosition) {
            // Calls the page's onPause/onResume directly; all pages stay attached (see the
            // offscreen limit), so these calls are what mark which page is active.
            Fragment fragment = (Fragment) this.fragments.get(fromPosition);
            if (fragment != null) {
                fragment.onPause();
            }

            Fragment nextFragment = (Fragment) this.fragments.get(toPosition);
            if (nextFragment != null) {
                nextFragment.onResume();
            }

        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) this.fragments.get(position);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            soundType = getArguments().getString("type");
            soundData = getArguments().getString("data");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_sound_selection, container, false);
        initView();
        init();
        return rootView;
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sortRecyclerView.setLayoutManager(linearLayoutManager);
        sortAdapter = new SoundSortAdapter();
        sortAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                setChecked(position);
            }
        });
        sortRecyclerView.setAdapter(sortAdapter);
        musicModel = new MoreMusicModel(new MoreMusicModel.IMusicCallBack() {
            @Override
            public void onSuccess(final List list) {
            }

            @Override
            public void onSortLoaded(final ArrayList ids, final ArrayList sorts) {
                // Both lists are cleared first; if either incoming list is null or empty they stay
                // empty and no pager is built.
                pathList.clear();
                infoList.clear();
                if (ids != null && ids.size() > 0) {
                    if (sorts != null && sorts.size() > 0) {
                        pathList.addAll(ids);
                        infoList.addAll(sorts);

                        sortAdapter.setData(infoList);
                        initViewPager();
                    }
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onListLoaded(ArrayList list) {
            }
        });
        // Starts the category load; results arrive in the callback above, which builds the pager.
        musicModel.loadSort(soundType, "audio");
    }

    private void initViewPager() {
        // The adapter is created only once, so a later onSortLoaded reuses the pages built from
        // the first load.
        if (pageAdapter == null) {
            pageAdapter = new MPageAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(pageAdapter);
        // A limit equal to the page count keeps every page alive; with 5 categories no page is
        // ever destroyed while swiping.
        viewPager.setOffscreenPageLimit(pathList.size());
        currentPosition = 0;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change, by swipe or by setChecked, pauses the page left and resumes
                // the new one.
                if (pageAdapter != null && position != currentPosition) {
                    pageAdapter.switchPage(currentPosition, position);
                }
                currentPosition = position;
                // Keeps the strip in step with swipes as well as taps.
                sortAdapter.setCheck(position);
                sortRecyclerView.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public final void setChecked(int position) {
        // Skips the pager move when it is already on this page; a move switches pages through
        // onPageSelected.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, true);
        } else if (pageAdapter != null) {
            // On the current page no onPageSelected fires, so the switch happens here; tapping the
            // active category 2 pauses then resumes page 2.
            pageAdapter.switchPage(currentPosition, position);
        }
        // Also set after setCurrentItem, so the stored index matches the tapped position even if
        // the page change is still animating.
        currentPosition = position;
    }

    private void initView() {
        // Cancel is forwarded only when a listener has been set; otherwise the tap does nothing.
        $(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectionListener != null) {
                    selectionListener.onCancel();
                }
            }
        });
        sortRecyclerView = (RecyclerView)$(R.id.rv_sort_sound);
        viewPager = (ExtViewPager)$(R.id.viewpager);
    }


    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Receives the sound picked in a page and the cancel tap.
     */
    public interface OnSelectionListener {
        void onSoundSelected(AudioMusicInfo info);

        void onCancel();
    }
}
