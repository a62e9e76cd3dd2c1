/*
 * Lets the user pick a subtitle animation for three slots (in, out and repeat) and tune how long
 * it lasts. onCreateView gets a view model under the key "ani_subtitle" and asks it for the
 * category list. onSortListLoaded fills the category tabs and the pages, and a pick on a page
 * flows through onAnimSelected into inAnim, outAnim or repeatAnim. setAnim then reports all three
 * slots to the listener, and showTime syncs the double-headed bar, the cycle bar and the colour
 * picker with the current tab. setListener has to be called before any pick or drag reaches
 * setAnim, and setPresets before the page data arrives.
 */
package com.dalrivio.publik.fragment.subtitle;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.DataPageAdapter;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.DataSelectionFragment;
import com.dalrivio.publik.model.AnimInfo;
import com.dalrivio.publik.ui.ColorDragView;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.ExtViewPager;
import com.dalrivio.publik.ui.edit.DoubleHeadedDragBar;
import com.dalrivio.publik.ui.loading.CustomLoadingView;
import com.dalrivio.publik.vm.ISortApiViewModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 字幕的动画
 */
public class SubtitleAnimFragment extends BaseFragment {
    public ISortApiViewModel viewModel;
    public ExtViewPager viewPager;
    public CustomLoadingView loadingView;
    public RecyclerView recycler;
    public DataPageAdapter dataAdapter;
    public SortAdapter sortAdapter;
    public String resTypeUrl;
    public String subUrl;
    /**
     * Id of the category shown on the pager, updated on each page change and pushed to the sort
     * adapter as its current tab.
     */
    public String currentId = null;
    /**
     * Raw list of ISortApi categories, holding the same objects as the loaded list, so renaming
     * them in onSortListLoaded also renames what the pager receives.
     */
    public ArrayList items = new ArrayList<>();
    //动画
    public DoubleHeadedDragBar doubleBar;
    public ExtSeekBar2 cycleSeekBar;
    /**
     * Upper end in seconds of the cycle seek bar; progress maps linearly onto 0..5 s.
     */
    public float maxCycleDuration = 5.0f;
    /**
     * Copies of animations that AnimManager.applyAnimation accepted, looked up by code in
     * findCachedCopy so a reapplied effect is not applied again.
     */
    public final ArrayList<AnimInfo> animCache = new ArrayList<>();
    /**
     * Upper end of the double-headed bar, and the anim duration pinned onto a kok animation whose
     * cycle is dragged.
     */
    public float maxAnimDuration = 10.0f;
    /**
     * Lower end of the double-headed bar; a reading at or below it is treated as "no duration yet"
     * and replaced by 1 s in onAnimSelected.
     */
    public final float minValue = 0.1f;
    /**
     * Key for the view model and for the sort-list request; it also goes to the page adapter.
     */
    public final String animKey = "ani_subtitle";
    public FrameLayout colorLayout;
    public ColorDragView colorView;
    /**
     * Background colour for kok animations, shown in colorView and sent through changKokColor.
     */
    public int dragColor = 0xFF0000FF;
    public String selectedId;
    /**
     * Slot of the current pick: 1 in, 2 out, 3 repeat, taken from the category type set in
     * onSortListLoaded.
     */
    public int animType;
    /**
     * Index of the picked item in its page; 0 is treated as the "none" entry, which clears the
     * slot.
     */
    public int selectedPos;
    /**
     * Page index of the shown category; showTime and the cycle bar read 0, 1 and 2 as in, out and
     * repeat.
     */
    public int currentTab = 0;
    /**
     * Preset animations from setPresets, used only to mark items on pages 0, 1 and 2 once page
     * data arrives.
     */
    public AnimInfo presetIn;
    public AnimInfo presetOut;
    public AnimInfo presetRepeat;
    /**
     * Current pick for each slot, written only in onAnimSelected; a pick for in or out clears
     * repeat, and a pick for repeat clears both.
     */
    public AnimInfo inAnim;
    public AnimInfo outAnim;
    public AnimInfo repeatAnim;

    /**
     * Callbacks the host supplies: the three slots after each change, the kok background colour,
     * and a pause request when a drag starts.
     */
    public interface OnAnimListener {
        //动画 需要显示给界面，更新数据
        void onAnimChanged(int animType, AnimInfo inAnim, AnimInfo outAnim, AnimInfo repeatAnim);

        //如果是粒子 进行底色变化
        void changKokColor(int dragColor);

        //视频暂停
        void onVideoPause();
    }

    public OnAnimListener listener;

    public static SubtitleAnimFragment newInstance() {
        return new SubtitleAnimFragment();
    }

    public SubtitleAnimFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both URLs are read once here; onCreateView shows an error instead of loading if either
        // is empty.
        resTypeUrl = BaseSdkEntry.getSdkService().getUIConfig().mResTypeUrl;
        subUrl = BaseSdkEntry.getSdkService().getUIConfig().subUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_subtitle_anim, container, false);
        if (getParentFragment() != null) {
            // Using the parent's store lets the sort list under animKey be shared with the parent
            // and outlive this fragment's view.
            viewModel = new ViewModelProvider(getParentFragment().getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(animKey, ISortApiViewModel.class);
        } else {
            viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(animKey, ISortApiViewModel.class);
        }
        // The observer is tied to the view lifecycle, so a rebuilt view gets the cached list again
        // through onSortListLoaded.
        viewModel.getSortList().observe(getViewLifecycleOwner(), sortList -> {
            onSortListLoaded(sortList);
        });

        // The recycler and the bars must exist before any load, because the observer and
        // restoreSelect use sortAdapter, doubleBar and cycleSeekBar.
        initRecycler();

        initDurationBar();


        loadingView = findView(R.id.loading);
        if (TextUtils.isEmpty(resTypeUrl) || TextUtils.isEmpty(subUrl)) {
            onToast(R.string.net_url_error);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loadError(getString(R.string.vepub_url_null));
        } else {
            viewModel.loadSortList(resTypeUrl, animKey);
        }
        return rootView;
    }

    /**
     * 设置界面
     */
    private void onSortListLoaded(ArrayList sortList) {
        // Any earlier list is dropped, so a repeated delivery replaces the tabs instead of adding
        // to them.
        items.clear();
        if (null != sortList && sortList.size() > 0) {
            items.addAll(sortList);
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loadError(getString(R.string.vepub_data_null));
        }

        // The server names "in", "out" and "repeat" become localized labels and types "1", "2" and
        // "3", which onItemSelected later parses into animType.
        Iterator it = items.iterator();
        while (it.hasNext()) {
            ISortApi item = (ISortApi) it.next();
            if ("in".equals(item.getName())) {
                item.setName(getString(R.string.edit_menu_anim_in));
                item.setType(String.valueOf(1));
            } else if ("out".equals(item.getName())) {
                item.setName(getString(R.string.edit_menu_anim_out));
                item.setType(String.valueOf(2));
            } else if ("repeat".equals(item.getName())) {
                item.setName(getString(R.string.edit_menu_anim_repeat));
                item.setType(String.valueOf(3));
            }
        }
        sortAdapter.addAll(items, 0);

        initPager(sortList);
    }

    /**
     * 初始化分页功能
     */
    private void initPager(ArrayList sortList) {
        viewPager = findView(R.id.vp_data);
        viewPager.setNoScroll(true);
        if (dataAdapter == null) {
            // The adapter is built only on the first delivery; later deliveries only rebind the
            // tab click listener below.
            dataAdapter = new DataPageAdapter(getChildFragmentManager(), sortList, subUrl, animKey, new DataSelectionFragment.OnSelectionListener<AnimInfo>() {
                @Override
                public void onItemSelected(int index, AnimInfo info, ISortApi item) {
                    // The selection marks are updated across all pages before the fields are set,
                    // then onAnimSelected reads selectedId, animType and selectedPos.
                    dataAdapter.updateAll(item.getId(), index);
                    selectedId = item.getId();
                    animType = Integer.parseInt(item.getType());
                    selectedPos = index;
                    onAnimSelected(info);
                }

                @Override
                public void onData(int pos, ArrayList data) {
                    // Only the page of the current tab restores the selection, so restoreSelect is
                    // not run once for every page that finishes loading.
                    if (pos == currentTab) {
                        selectedId = ((ISortApi) items.get(pos)).getId();
                        restoreSelect();
                    }
                    // Presets are marked by fixed page index, so pages 0, 1 and 2 must be in, out
                    // and repeat.
                    if (presetIn != null) {
                        dataAdapter.checkItem(0, String.valueOf(presetIn.getResourceId()));
                    }
                    if (presetOut != null) {
                        dataAdapter.checkItem(1, String.valueOf(presetOut.getResourceId()));
                    }
                    if (presetRepeat != null) {
                        dataAdapter.checkItem(2, String.valueOf(presetRepeat.getResourceId()));
                    }
                }
            });
            viewPager.setAdapter(dataAdapter);
            // All pages are kept alive, so each page keeps its list and scroll state when the user
            // switches tabs.
            viewPager.setOffscreenPageLimit(sortList.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentTab = position;
                    currentId = ((ISortApi) items.get(position)).getId();
                    sortAdapter.setCurrent(currentId);
                    recycler.scrollToPosition(position);
                    // The previous page is scrolled to its end and the next one to its top.
                    dataAdapter.scrollFragmentToLast(position - 1);
                    dataAdapter.scrollFragmentToTop(position + 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        sortAdapter.setOnItemClickListener((pos, item) -> onTabSelected(pos, (String) item));
    }

    private void initRecycler() {
        recycler = findView(R.id.rv_sort);
        sortAdapter = new SortAdapter(getContext(), Glide.with(this));
        recycler.setAdapter(sortAdapter);
    }

    /**
     * 动画
     */
    private void initDurationBar() {
        doubleBar = findView(R.id.bar_time);
        // The last argument is passed to the bar together with the two thumb bitmaps.
        doubleBar.setBitmaps(BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ic_double_bar_left),
                BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ic_double_bar_right), 20);
        doubleBar.setMinValue(minValue);
        doubleBar.setMaxValue(maxAnimDuration);
        // When the view is rebuilt with a pick already held, a normal in or out animation shows
        // its duration; otherwise that thumb is hidden.
        if (inAnim != null && !inAnim.isKok()) {
            doubleBar.setLeftProgress(inAnim.getAnimDuration());
        } else {
            doubleBar.setIsDrawLeft(false);
        }
        if (outAnim != null && !outAnim.isKok()) {
            doubleBar.setRightProgress(outAnim.getAnimDuration());
        } else {
            doubleBar.setIsDrawRight(false);
        }
        doubleBar.setDoubleDragListener(new DoubleHeadedDragBar.OnDoubleDragListener() {
            // State kept between the drag calls: which thumb moved last and whether its animation
            // is kok, read in onUp to choose the setAnim type.
            public boolean isLeft = false;
            public boolean kokDrag = false;

            @Override
            public void onDown() {
                // Dragging is only allowed to start if the listener is set, because onDown calls
                // it at once.
                listener.onVideoPause();
            }

            @Override
            public void onLeft(float value) {
                isLeft = true;
                kokDrag = false;
                if (inAnim != null) {
                    kokDrag = inAnim.isKok();
                    // For a kok animation the thumb sets the cycle length and the whole duration
                    // is pinned to maxAnimDuration (10 s).
                    if (inAnim.isKok()) {
                        inAnim.setCycleDuration(value);
                        inAnim.setAnimDuration(maxAnimDuration);
                    } else {
                        inAnim.setAnimDuration(value);
                    }
                }
            }

            @Override
            public void onRight(float value) {
                isLeft = false;
                kokDrag = false;
                if (outAnim != null) {
                    kokDrag = outAnim.isKok();
                    if (outAnim.isKok()) {
                        outAnim.setCycleDuration(value);
                        outAnim.setAnimDuration(maxAnimDuration);
                    } else {
                        outAnim.setAnimDuration(value);
                    }
                }
            }

            @Override
            public void onUp() {
                if (kokDrag) {
                    // A kok animation is always reported as type 3, whichever thumb moved.
                    setAnim(3);
                } else {
                    setAnim(isLeft ? 1 : 2);
                }
            }
        });
        cycleSeekBar = findView(R.id.bar_cycle_duration);
        if (repeatAnim != null) {
            // Maps seconds to progress, e.g. a 2 s cycle on a bar with max 100 gives 2 / 5 * 100 =
            // 40.
            int progress = (int) (repeatAnim.getCycleDuration() / maxCycleDuration * cycleSeekBar.getMax());
            cycleSeekBar.setProgress(progress);
        } else {
            // Without a repeat animation the bar starts at 1 s, i.e. 20 on a bar with max 100.
            cycleSeekBar.setProgress((int) (1f / maxCycleDuration * cycleSeekBar.getMax()));
        }

        cycleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The inverse of the mapping above: progress 40 of 100 gives 2 s, and progress
                    // 0 is raised to 0.01 s so the cycle is never zero.
                    float value = (float) progress * 1.0f / cycleSeekBar.getMax() * maxCycleDuration;
                    if (value <= 0) {
                        value = 0.01f;
                    }
                    // On the in and out tabs this bar only edits kok animations; on the repeat tab
                    // it edits repeatAnim.
                    if (currentTab == 0) {
                        if (inAnim != null && inAnim.isKok()) {
                            inAnim.setCycleDuration(value);
                        }
                    } else if (currentTab == 1) {
                        if (outAnim != null && outAnim.isKok()) {
                            outAnim.setCycleDuration(value);
                        }
                    } else if (currentTab == 2) {
                        if (repeatAnim != null) {
                            repeatAnim.setCycleDuration(value);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new cycle is only sent to the listener on release, always as type 3.
                if (currentTab == 0) {
                    if (inAnim != null && inAnim.isKok()) {
                        setAnim(3);
                    }
                } else if (currentTab == 1) {
                    if (outAnim != null && outAnim.isKok()) {
                        setAnim(3);
                    }
                } else if (currentTab == 2) {
                    if (repeatAnim != null) {
                        setAnim(3);
                    }
                }
            }
        });

        colorLayout = findView(R.id.fl_color);

        colorView = findView(R.id.color);
        colorView.setColorChangedListener((color, position) -> onColorChanged(color, position));
        colorView.setColor(dragColor);
    }

    /**
     * Restores the tab and selected item from the current slots, checking in, then out, then
     * repeat; it runs when the current page's data arrives.
     */
    private void restoreSelect() {
        if (dataAdapter == null) {
            return;
        }
        AnimInfo target = inAnim;
        if (target == null) {
            target = outAnim;
        }
        if (target == null) {
            target = repeatAnim;
        }
        if (target == null) {
            //用户没有对动画进行预设，那么默认选择第一个分类，第一个效果
            sortAdapter.setChecked(0);
            recycler.scrollToPosition(0);
            // With nothing picked, the first category and its first item are selected and animType
            // falls back to 1 (in).
            viewPager.setCurrentItem(0, true);
            dataAdapter.switchFragment(currentTab, 0);
            selectedId = sortAdapter.getCurrent();
            dataAdapter.updateAll(selectedId, 0);
            dataAdapter.scrollFragmentTo(0, 0);
            currentTab = 0;
            animType = 1;
        } else {
            //用户预设了动画，那么进行动画预设
            animType = target.getAnimType();
            if (animType == 1) {
                sortAdapter.setChecked(0);
            } else if (animType == 2) {
                sortAdapter.setChecked(1);
            } else if (animType == 3) {
                sortAdapter.setChecked(2);
            }
            currentTab = sortAdapter.getChecked();
            if (currentTab < 0) {
                currentTab = 0;
            }
            dataAdapter.switchFragment(currentTab, sortAdapter.getChecked());
            recycler.scrollToPosition(currentTab);
            viewPager.setCurrentItem(currentTab, false);

            // selectedPos is found by resource id, so a later pick uses the index within that
            // page.
            selectedPos = dataAdapter.findPosition(currentTab, String.valueOf(target.getResourceId()));
            dataAdapter.checkItem(currentTab, String.valueOf(target.getResourceId()));
        }

        if (colorLayout != null) {
            colorView.setColor(dragColor);
        }
        showTime();
    }

    /**
     * Sends all three slots to the listener, then refreshes the bars so they show the values just
     * reported.
     */
    public final void setAnim(int animType) {
        listener.onAnimChanged(animType, inAnim, outAnim, repeatAnim);
        showTime();
    }

    public final void showTime() {
        // doubleBar is null until onCreateView has run initDurationBar, so earlier calls do nothing.
        if (doubleBar == null) {
            return;
        }
        if (inAnim != null) {
            // A kok animation shows its cycle on the thumb, others their full duration; a missing
            // slot hides its thumb.
            float duration = inAnim.isKok() ? inAnim.getCycleDuration() : inAnim.getAnimDuration();
            doubleBar.setLeftProgress(duration);
        } else {
            doubleBar.setIsDrawLeft(false);
        }
        if (outAnim != null) {
            float duration = outAnim.isKok() ? outAnim.getCycleDuration() : outAnim.getAnimDuration();
            doubleBar.setRightProgress(duration);
        } else {
            doubleBar.setIsDrawRight(false);
        }
        // On the in and out tabs the double bar stays visible while either of those slots is set,
        // and the colour row appears only for a kok animation in the tab's own slot.
        if (currentTab == 0) {
            cycleSeekBar.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
            if (inAnim == null) {
                doubleBar.setVisibility(outAnim == null ? View.GONE : View.VISIBLE);
            } else {
                doubleBar.setVisibility(View.VISIBLE);
                if (inAnim.isKok()) {
                    colorLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (currentTab == 1) {
            cycleSeekBar.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
            if (outAnim == null) {
                doubleBar.setVisibility(inAnim == null ? View.GONE : View.VISIBLE);
            } else {
                doubleBar.setVisibility(View.VISIBLE);
                if (outAnim.isKok()) {
                    colorLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (currentTab == 2) {
            doubleBar.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
            if (repeatAnim == null) {
                cycleSeekBar.setVisibility(View.GONE);
            } else {
                if (repeatAnim.isKok()) {
                    colorLayout.setVisibility(View.VISIBLE);
                }

                cycleSeekBar.setVisibility(View.VISIBLE);
                // A cycle of 0 or close to it is shown as 1 s.
                float cycle = repeatAnim.getCycleDuration() > 0.0001f ? repeatAnim.getCycleDuration() : 1f;
                int progress = (int) (cycle / maxCycleDuration * cycleSeekBar.getMax());
                cycleSeekBar.setProgress(progress);
            }
        }
    }

    /**
     * switchFragment gets the old tab before currentTab is updated, so the order of these steps
     * matters.
     */
    public final void onTabSelected(int pos, String id) {
        selectedId = id;
        if (viewPager.getCurrentItem() != pos) {
            viewPager.setCurrentItem(pos, true);
        }
        if (dataAdapter != null) {
            dataAdapter.switchFragment(currentTab, pos);
            dataAdapter.scrollFragmentTo(pos, 0);
        }
        currentTab = pos;
        showTime();
    }

    //底色显示控件选择变化
    public final void onColorChanged(int color, int position) {
        // The colour is kept even without a listener, so restoreSelect can show it again.
        dragColor = color;
        if (listener != null) {
            listener.changKokColor(color);
        }
    }


    /**
     * Turns a page pick into the slot for animType; it works on a copy so edits do not reach the
     * page's own object.
     */
    public final void onAnimSelected(AnimInfo info) {
        if (!isActive) {
            return;
        }
        sortAdapter.setCurrent(selectedId);
        if (info == null) {
            return;
        }

        AnimInfo animInfo = info.copy();
        // An item that is not downloaded starts its download through the adapter and is not
        // applied now.
        if (selectedPos != 0 && !animInfo.isDownloaded()) {
            dataAdapter.notifyDown(currentTab, selectedPos);
            return;
        }

        animInfo = findCachedCopy(animInfo);
        animInfo.setAnimType(animType);

        // An item with no animation id yet is applied through AnimManager first; if that fails,
        // the slots stay unchanged.
        if (selectedPos != 0 && animInfo.getAnimId() == -1) {
            if (!ensureAvailable(animInfo)) {
                return;
            }
        }

        if (animType == 1) {
            // A new in or out pick takes the current thumb value, e.g. a thumb at 0.1 gives 1 s
            // and one at 2.5 gives 2.5 s.
            float value = doubleBar.getLeftProgress() <= minValue ? 1 : doubleBar.getLeftProgress();
            if (animInfo.isKok()) {
                animInfo.setCycleDuration(value);
            } else {
                animInfo.setAnimDuration(value);
            }
            inAnim = selectedPos == 0 ? null : animInfo;
            repeatAnim = null;
        } else if (animType == 2) {
            float value = doubleBar.getRightProgress() <= minValue ? 1 : doubleBar.getRightProgress();
            if (animInfo.isKok()) {
                animInfo.setCycleDuration(value);
            } else {
                animInfo.setAnimDuration(value);
            }
            outAnim = selectedPos == 0 ? null : animInfo;
            repeatAnim = null;
        } else if (animType == 3) {
            inAnim = null;
            outAnim = null;
            repeatAnim = selectedPos == 0 ? null : animInfo;
        }

        // Kok animations are reported as type 3 and also get the current background colour.
        if (animInfo.isKok()) {
            setAnim(3);
            listener.changKokColor(dragColor);
        } else {
            setAnim(animType);
        }
    }


    /**
     * Finds the first cached entry with the same code and returns a copy, so the cached entry
     * itself is never handed out; with no match it returns the argument.
     */
    public final AnimInfo findCachedCopy(AnimInfo animInfo) {
        AnimInfo target = animInfo;
        for (AnimInfo item : animCache) {
            if (item.getCode() == animInfo.getCode()) {
                target = item.copy();
                break;
            }
        }
        return target;
    }

    public final boolean ensureAvailable(AnimInfo animInfo) {
        boolean result = AnimManager.applyAnimation(animInfo);
        if (result) {
            addToCache(animInfo);
        }
        return result;
    }


    /**
     * Appends without checking for duplicates; findCachedCopy uses only the first match.
     */
    public final void addToCache(AnimInfo animInfo) {
        if (animInfo != null) {
            animCache.add(animInfo);
        }
    }

    /**
     * The presets are only stored; they are applied when a page reports its data.
     */
    public void setPresets(AnimInfo inAnim, AnimInfo outAnim, AnimInfo repeatAnim) {
        presetIn = inAnim;
        presetOut = outAnim;
        presetRepeat = repeatAnim;
    }

    public void setListener(OnAnimListener listener) {
        this.listener = listener;
    }
}
