/*
 * Imports a single audio file chosen through the system document picker. The import button first
 * goes through PermissionHandler; a grant sets permissionGranted and reloads the list, so the next
 * tap launches the OpenDocument picker restricted to audio types. onFileSelected turns the
 * returned Uri into a file path. It tries UriUtils.getAbsolutePath and falls back to fixPath when
 * that yields no existing file or throws, then passes the path to viewModel.importMusic. If
 * neither route works, a parsing-error toast is shown.
 */
package com.dalrivio.music.fragment.importfragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.common.R;
import com.dalrivio.helper.UriUtils;
import com.dalrivio.music.databinding.VemusicImportFileLayoutBinding;
import com.dalrivio.permission.PermissionHandler;

public class ImportFileFragment extends BaseImportFragment {
    /**
     * Starts false in each new instance, so the first import tap asks for permission even when it
     * was granted before.
     */
    public boolean permissionGranted = false;
    public VemusicImportFileLayoutBinding binding;
    public PermissionHandler permissionHandler;
    public ActivityResultLauncher fileLauncher;


    public static ImportFileFragment newInstance() {
        Bundle args = new Bundle();
        ImportFileFragment fragment = new ImportFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getSourceType() {
        return 3;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VemusicImportFileLayoutBinding.inflate(inflater, container, false);

        permissionHandler = new PermissionHandler(requireActivity(), this, new PermissionHandler.Callback() {
            @Override
            public void onSuccess() {
                permissionGranted = true;
                refresh();
            }

            @Override
            public void onCancel() {
                permissionGranted = false;
                Toast.makeText(getContext(), (com.dalrivio.music.R.string.vemusic_permission_media_audio_failed), Toast.LENGTH_SHORT).show();
            }
        });

        init();
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setAdapter(importAdapter);


        // OpenDocument delivers the picked Uri to onFileSelected, or null when the user backs out.
        fileLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::onFileSelected);

        binding.btnImport.setOnClickListener(v -> {
            if (permissionGranted) {
                clickSAF();
            } else {
                permissionHandler.request(permissionHandler.getPermissions());
            }
        });

        // The list is loaded right away, without waiting for the permission flag.
        refresh();


        return binding.getRoot();
    }

    private void clickSAF() {

        if (fileLauncher != null) {
            fileLauncher.launch(new String[]{"audio/*"});
        }
    }

    public final void onFileSelected(Uri uri) {
        Context context = getContext();
        // A null Uri means the picker was cancelled and a null context means the fragment is
        // detached; both end without a message.
        if (uri == null || context == null) return;
        try {
            String path = UriUtils.getAbsolutePath(context, uri);
            // The path counts only if it is non-empty and exists on disk; otherwise the content
            // Uri route is tried.
            if (!TextUtils.isEmpty(path) && FileUtils.isExist(path)) {
                viewModel.importMusic(getContext(), path);
            } else {
                fixPath(uri);
            }
        } catch (Exception e) {
            Log.e("ImportVideoFragment", "onCreate: " + e.getMessage());
            fixPath(uri);
        }
    }

    private void fixPath(Uri uri) {
        String path = UriUtils.getFilePathFromContentUri(getContext(), uri, "audio");
        if (!TextUtils.isEmpty(path)) {
            viewModel.importMusic(getContext(), path);
        } else {
            Toast.makeText(getContext(), getString(R.string.vecommon_error_parsing), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view tree reference, since the fragment instance can outlive its view.
        binding = null;
    }


}
