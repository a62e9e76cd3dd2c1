/*
 * Hosts a three-tab picker (music, effects, import) in a ViewPager2 whose swiping is turned off. A
 * search fragment can be shown in fragmentParent in place of mainContent. When a fragment reports
 * a choice through OnSelectionListener, the activity returns the MusicData with a type tag and
 * closes. As ILoading, it shows one lazily built, non-cancelable LoadingDialog.
 */
package com.dalrivio.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dalrivio.bean.MusicData;
import com.dalrivio.listener.ILoading;
import com.dalrivio.music.databinding.VemusicMainLayoutBinding;
import com.dalrivio.music.fragment.ImportFragment;
import com.dalrivio.music.fragment.MusicFragment;
import com.dalrivio.music.fragment.SearchFragment;
import com.dalrivio.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends FragmentActivity implements OnSelectionListener, ILoading {
    public VemusicMainLayoutBinding binding;

    @Override
    public void onMusicSelected(MusicData data) {
        if (null != data) {
            Intent intent = new Intent();
            intent.putExtra("_music_result_data", data);
            intent.putExtra("_music_result_type", binding.viewpager2.getCurrentItem() == 1 ? "audio" : "music2");
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        showLoading(getString(com.dalrivio.common.R.string.isloading));
    }

    @Override
    public LoadingDialog showLoading(String msg) {
        // The dialog is built once and reused. It is shown only if hidden, and its message is
        // updated on every call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(MusicActivity.this).setCancelable(false).setCanceledOnTouchOutside(false).setOnLoadingListener(null).build();
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setMessage(msg);
        return loadingDialog;
    }

    @Override
    public void hideLoading() {
        // The reference is dropped only when the dialog was showing, so the next showLoading
        // builds a new one.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    public List<String> titles = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Back first closes the search overlay. Removing and nulling the fragment makes the next
        // search create a new instance.
        if (binding.fragmentParent.getVisibility() == View.VISIBLE) {
            binding.mainContent.setVisibility(View.VISIBLE);
            if (searchFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(searchFragment).commitAllowingStateLoss();
                searchFragment = null;
            }
            binding.fragmentParent.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = VemusicMainLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        //返回
        binding.ivClose.setOnClickListener((v) -> finish());

        //开始本地搜索界面
        View.OnClickListener searchListener = (v) -> {
            // An existing search fragment is reused while the overlay is closed only by hiding.
            if (searchFragment == null) {
                searchFragment = SearchFragment.newInstance();
            }
            binding.fragmentParent.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(binding.fragmentParent.getId(), searchFragment).commitAllowingStateLoss();
            binding.mainContent.setVisibility(View.GONE);
        };

        binding.ivSearch.setOnClickListener(searchListener);

        // The number of titles sets the tab count, and their order must match the positions
        // handled in createFragment.
        titles.clear();
        titles.add(getString(R.string.vemusic_title));
        titles.add(getString(R.string.vemusic_effect));
        titles.add(getString(R.string.vemusic_import));

        //适配
        MyPagerAdapter viewPagerAdapter = new MyPagerAdapter(this, titles);
        binding.viewpager2.setAdapter(viewPagerAdapter);
        new TabLayoutMediator(binding.tabLayout, binding.viewpager2, this::configureTab).attach(); //标签

        // Swiping is off, so pages change only through the tabs.
        binding.viewpager2.setUserInputEnabled(false);
    }

    public SearchFragment searchFragment;

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity is torn down; binding is released last.
        hideLoading();
        super.onDestroy();
        binding = null;
    }

    public class MyPagerAdapter extends FragmentStateAdapter {
        public List<String> titles;

        public MyPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<String> titles) {
            super(fragmentActivity);
            this.titles = titles;
        }

        /**
         * Created together with the adapter and handed back by position instead of being built in
         * createFragment.
         */
        public MusicFragment musicFragment = MusicFragment.newInstance("music2");
        public MusicFragment audioFragment = MusicFragment.newInstance("audio");
        public ImportFragment importFragment = ImportFragment.newInstance();

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return musicFragment;
            }
            if (position == 1) {
                return audioFragment;
            }
            // Every position other than 0 and 1 gets the import fragment.
            return importFragment;
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }

    /**
     * Labels each tab with the title at the same position.
     */
    public final void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(titles.get(position));
    }
}
