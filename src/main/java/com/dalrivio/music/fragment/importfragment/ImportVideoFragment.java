/*
 * Imports the audio track of a video. The picker contract comes from MusicEntryHandler; when none
 * is set, pickerLauncher stays null and the import button does nothing. A non-empty picker result
 * shows the loading indicator and goes to extractAudio. extractAudio writes the audio to a new
 * timestamped .mp3 path through ExtractAudioHelper and imports the output through
 * viewModel.importMusic. On error it hides the indicator and shows a failure toast.
 * loadingListener is used without a null check, so the host activity has to implement ILoading.
 */
package com.dalrivio.music.fragment.importfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.helper.ExtractAudioHelper;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.music.MusicEntryHandler;
import com.dalrivio.music.R;
import com.dalrivio.music.databinding.VemusicImportVideoLayoutBinding;

public class ImportVideoFragment extends BaseImportFragment {


    public VemusicImportVideoLayoutBinding binding;
    public ActivityResultLauncher pickerLauncher;

    public static ImportVideoFragment newInstance() {
        Bundle args = new Bundle();
        ImportVideoFragment fragment = new ImportVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VemusicImportVideoLayoutBinding.inflate(inflater, container, false);

        init();

        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setAdapter(importAdapter);

        ActivityResultContract<String, String> contract = MusicEntryHandler.getInstance().getVideoPickerContract();
        if (null != contract) {
            pickerLauncher = registerForActivityResult(contract, result -> {
                Log.e("ImportVideoFragment", "onCreateView: " + result);
                // An empty result, such as a cancelled pick, returns before the loading indicator
                // is shown, so nothing needs hiding.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                loadingListener.showLoading(getString(R.string.vemusic_parse_url_ing));
                extractAudio(result);
            });
        }


        binding.btnImport.setOnClickListener(v -> {
            if (pickerLauncher != null) {
                // The contract takes a String input, and null is passed as that input.
                pickerLauncher.launch(null);
            }
        });


        refresh();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public final void extractAudio(String pathUrl) {
        String path = createOutputPath(false);
        ExtractAudioHelper.extract(getContext(), pathUrl, path, new ExtractAudioHelper.Callback() {
            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onCompressComplete(String pathOutput) {
                // The indicator is hidden before the import starts, and the import gets the
                // helper's output path.
                loadingListener.hideLoading();
                viewModel.importMusic(getContext(), pathOutput);
            }

            @Override
            public void onCompressError(int errorCode) {
                onFailed();
            }

        });
    }

    /**
     * With video false and a formatted time T, the result is PathUtils.getFilePath(T + ".mp3");
     * true gives the .mp4 suffix instead.
     */
    public final String createOutputPath(boolean video) {
        String time = DateTimeUtils.formatTime(System.currentTimeMillis());
        return PathUtils.getFilePath(time + (video ? ".mp4" : ".mp3"));
    }

    private void onFailed() {
        loadingListener.hideLoading();
        Toast.makeText(getContext(), R.string.vemusic_parse_url_failed, Toast.LENGTH_SHORT).show();
    }


}
