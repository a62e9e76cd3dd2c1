/*
 * Shared base for the import tabs. A subclass reports a source type, and init builds an
 * ImportSoundAdapter and a fragment-scoped ImportViewModel for that type, then pipes the view
 * model's LiveData list into the adapter through updateList. onAttach keeps the host as the
 * selection and loading listener when it implements those interfaces. onViewCreated sets the item
 * click handler, which needs importAdapter, so subclasses call init from onCreateView; refresh
 * also needs the viewModel that init creates. A click on an available item sets its time range
 * from the adapter's min and max and hands the item to the selection listener.
 */
package com.dalrivio.music.fragment.importfragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alvaza.Music;
import com.dalrivio.bean.MusicData;
import com.dalrivio.helper.Utils;
import com.dalrivio.listener.ILoading;
import com.dalrivio.music.OnSelectionListener;
import com.dalrivio.music.fragment.adapter.ImportSoundAdapter;
import com.dalrivio.music.viewmodel.ImportViewModel;

import java.util.List;

public abstract class BaseImportFragment extends Fragment {
    public ImportSoundAdapter importAdapter;
    public ImportViewModel viewModel;

    public OnSelectionListener selectionListener;
    public ILoading loadingListener;

    public abstract int getSourceType();

    public void init() {
        importAdapter = new ImportSoundAdapter(getContext(), getSourceType());

        // ViewModelProvider(this) scopes the view model to the fragment, so the model and its last
        // list survive the view being destroyed and recreated.
        ImportViewModel importViewModel = new ViewModelProvider(this).get(ImportViewModel.class);

        importViewModel.setType(getSourceType());

        this.viewModel = importViewModel;

        // Observing with the view lifecycle owner stops updates after onDestroyView. LiveData also
        // replays its current value, so a recreated view gets the old list at once.
        importViewModel.getLiveData().observe(getViewLifecycleOwner(), this::updateList);
    }

    public final void updateList(List<MusicData> value) {
        Log.e("BaseImportFragment", "onCreateView: >>>" + value);
        if (importAdapter != null) {
            importAdapter.setMusicList(value);
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof OnSelectionListener) {
            selectionListener = (OnSelectionListener) context;
        }

        if (context instanceof ILoading) {
            loadingListener = (ILoading) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        importAdapter.setOnItemClickListener(new ImportSoundAdapter.ItemClickListener<MusicData>() {
            @Override
            public void onItemClick(int pos, MusicData item) {

                // Without a selection listener the click is dropped before the adapter is touched.
                if (null == selectionListener) {
                    return;
                }
                if (item != null && item.isAvailable()) {
                    importAdapter.recycle();
                    int max = importAdapter.getMax();
                    int min = importAdapter.getMin();

                    Music music = item.getMusic();
                    // A max of -1 leaves the end open: with min 2000 the range runs from
                    // Utils.ms2s(2000) to the music's full duration.
                    if (max == -1) {
                        music.setTimeRange(Utils.ms2s(min), music.getDuration());
                    } else {
                        music.setTimeRange(Utils.ms2s(min), Utils.ms2s(max));
                    }

                    selectionListener.onMusicSelected(item);
                }
            }

            @Override
            public void onPreview(int pos) {

            }
        });
    }

    public void refresh() {
        viewModel.load(getContext());
    }

}
