/*
 * Switches the content area between four import sources (URL, video, file and store), each a child
 * fragment picked by a button. Each child is created the first time its button is pressed and kept
 * in a field. Later presses hand that same instance, with the container id, to BaseFragment's
 * changeFragment. The URL source is shown as soon as the view is created.
 */
package com.dalrivio.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrivio.base.BaseFragment;
import com.dalrivio.music.databinding.VemusicImportBinding;
import com.dalrivio.music.fragment.importfragment.ImportFileFragment;
import com.dalrivio.music.fragment.importfragment.ImportVideoFragment;
import com.dalrivio.music.fragment.importfragment.StoreFragment;
import com.dalrivio.music.fragment.importfragment.UrlFragment;

public class ImportFragment extends BaseFragment {
    /**
     * Cleared in onDestroyView. The child fragment fields are not cleared there, so a recreated
     * view reuses the same child instances.
     */
    public VemusicImportBinding binding;
    public UrlFragment urlFragment;
    public ImportVideoFragment videoFragment;
    public ImportFileFragment fileFragment;
    public StoreFragment storeFragment;

    public static ImportFragment newInstance() {
        return new ImportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VemusicImportBinding.inflate(inflater, container, false);

        // Called after binding is assigned, because showUrlFragment reads the container id from
        // it.
        showUrlFragment();

        return binding.getRoot();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The URL button goes through showUrlFragment so it shares the lazy creation used on first
        // show.
        binding.btnUrl.setOnClickListener(v -> showUrlFragment());

        binding.btnVideo.setOnClickListener(v -> {
            if (videoFragment == null) {
                videoFragment = ImportVideoFragment.newInstance();
            }
            changeFragment(binding.fragmentContainer.getId(), videoFragment);
        });

        binding.btnFile.setOnClickListener(v -> {
            if (fileFragment == null) {
                fileFragment = ImportFileFragment.newInstance();
            }
            changeFragment(binding.fragmentContainer.getId(), fileFragment);
        });

        binding.btnStore.setOnClickListener(v -> {
            if (storeFragment == null) {
                storeFragment = StoreFragment.newInstance();
            }
            changeFragment(binding.fragmentContainer.getId(), storeFragment);
        });
    }

    /**
     * Needs binding to be set; it is called only from onCreateView and from the URL button, both
     * while the view exists.
     */
    public final void showUrlFragment() {
        if (urlFragment == null) {
            urlFragment = UrlFragment.newInstance();
        }
        changeFragment(binding.fragmentContainer.getId(), urlFragment);
    }
}
