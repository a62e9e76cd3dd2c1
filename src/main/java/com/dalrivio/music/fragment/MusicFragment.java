/*
 * Builds a tab pager for one type from a list of sorts loaded through MusicViewModel. When the
 * sorts arrive, showPages creates a new pager adapter and links the tabs to the pager, with sort
 * names as titles. The first page is a CollectFragment and every other page is an
 * ItemPagerFragment for one sort. Because FragmentStateAdapter is built on this fragment, the
 * pages are its children, which lets them share a CollectFragmentViewModel through
 * requireParentFragment.
 */
package com.dalrivio.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.music.databinding.VemusicFragmentBinding;
import com.dalrivio.music.viewmodel.MusicViewModel;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends Fragment {
    public VemusicFragmentBinding binding;
    public String type;
    public MusicViewModel viewModel;
    /**
     * Kept so the previous tab link can be detached when pages are rebuilt or the view is
     * destroyed.
     */
    private TabLayoutMediator tabMediator;

    public static MusicFragment newInstance(String type) {
        Bundle args = new Bundle();
        // Stored under "type", while the child pages read "_type" from their own arguments.
        args.putString("type", type);
        MusicFragment fragment = new MusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VemusicFragmentBinding.inflate(inflater, container, false);
        viewModel = new ViewModelProvider(this).get(MusicViewModel.class);
        viewModel.init(type);
        Log.e("MusicFragment", "onCreateView: " + viewModel);
        viewModel.getSorts().observe(getViewLifecycleOwner(), list -> {
            Log.e("MusicFragment", "onCreateView: observe " + list);
            // Null sort lists are ignored; each non-null list rebuilds all pages.
            if (list != null) {
                showPages(list);
            }
        });

        viewModel.loadSort(getContext());
        return binding.getRoot();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tabMediator != null) {
            // Detached before the binding is dropped, which unlinks the tabs from the pager of the
            // destroyed view.
            tabMediator.detach();
            tabMediator = null;
        }
        binding = null;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e("MusicFragment", "onViewCreated: " + this);
    }

    public final void showPages(List<ISortApi> sorts) {
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(this, sorts);
        binding.viewPager.setAdapter(pagerAdapter);
        // A fresh adapter replaces the old one on every call, and the old mediator is detached
        // before a new one is attached to the same tabs and pager.
        if (tabMediator != null) {
            tabMediator.detach();
        }
        tabMediator = new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> setTabTitle(sorts, tab, position));
        tabMediator.attach();

        // Swiping is turned off, so pages change only through tab selection or code.
        binding.viewPager.setUserInputEnabled(false);
        // With more than one sort, the pager opens on the first sort page at index 1 rather than
        // the collect page at index 0.
        if (sorts.size() > 1) {
            binding.viewPager.setCurrentItem(1);
        }
    }

    public static void setTabTitle(List<ISortApi> sort, TabLayout.Tab tab, int position) {
        // position indexes sorts directly, which holds because the pager has exactly one page per
        // sort.
        tab.setText(sort.get(position).getName());
    }

    public class MyPagerAdapter extends FragmentStateAdapter {
        public List<ISortApi> sorts;
        public List<Fragment> fragments;

        /**
         * Every page fragment is created up front here; createFragment only returns the one stored
         * at that position.
         */
        public MyPagerAdapter(@NonNull Fragment fragment, List<ISortApi> sorts) {
            super(fragment);
            this.sorts = sorts;
            fragments = new ArrayList<>();
            int size = this.sorts.size();
            // The first page shows the collected items, the others one sort each
            for (int i = 0; i < size; i++) {
                // The id of sort 0 is never used, because index 0 always becomes the collect page.
                // Example: three sorts give one CollectFragment and two ItemPagerFragments for the
                // ids of sorts 1 and 2.
                if (i == 0) {
                    fragments.add(CollectFragment.newInstance(type));
                } else {
                    fragments.add(ItemPagerFragment.newInstance(type, this.sorts.get(i).getId()));
                }
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

    }
}
