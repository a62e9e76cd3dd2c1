/*
 * Lists audio for its source type but loads nothing until media permission is granted.
 * onCreateView only inflates the layout, builds the permission handler and runs init, and
 * onViewCreated requests permission when the view model has no list yet. A grant triggers refresh
 * and a denial shows a toast, leaving the list empty.
 */
package com.dalrivio.music.fragment.importfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.bean.MusicData;
import com.dalrivio.music.R;
import com.dalrivio.music.databinding.VemusicImportStoreLayoutBinding;
import com.dalrivio.permission.PermissionHandler;

import java.util.List;

public class StoreFragment extends BaseImportFragment {
    public VemusicImportStoreLayoutBinding binding;
    public PermissionHandler permissionHandler;

    public static StoreFragment newInstance() {
        Bundle args = new Bundle();
        StoreFragment fragment = new StoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getSourceType() {
        return 4;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VemusicImportStoreLayoutBinding.inflate(inflater, container, false);

        permissionHandler = new PermissionHandler(requireActivity(), this, new PermissionHandler.Callback() {
            @Override
            public void onSuccess() {
                refresh();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getContext(), (R.string.vemusic_permission_media_audio_failed), Toast.LENGTH_SHORT).show();
            }
        });

        init();

        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setAdapter(importAdapter);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super runs first so the base class installs the item click handler on the adapter built
        // by init.
        super.onViewCreated(view, savedInstanceState);

        List<MusicData> value = viewModel.getLiveData().getValue();
        // The view model outlives the view, so a list loaded earlier skips the request when the
        // view is recreated; a null or empty list asks again.
        if (value == null || value.isEmpty()) {
            permissionHandler.request(permissionHandler.getPermissions());
        }
    }
}
