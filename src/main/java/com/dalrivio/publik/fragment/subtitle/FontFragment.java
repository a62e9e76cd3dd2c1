/*
 * Lets the user pick a subtitle font from a four-column grid. onCreateView gets a TTFViewModel and
 * observes its font list, and init asks it to load from the UI configuration's fontUrl. Each list
 * the view model emits goes to populateFonts, which puts a "none" entry first and restores the
 * listener's current font as the checked item. A tap reports null for "none" or a local path for a
 * downloaded font, and otherwise starts a download.
 */
package com.dalrivio.publik.fragment.subtitle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.subtitle.adapter.FontAdapter;
import com.dalrivio.publik.model.TtfInfo;
import com.dalrivio.publik.vm.TTFViewModel;

import java.util.ArrayList;

/**
 * 字幕字体选择fragment
 */
public class FontFragment extends BaseFragment {
    public OnFontListener listener;

    public RecyclerView recyclerView;
    public FontAdapter adapter;
    public TTFViewModel viewModel;

    public static FontFragment newInstance() {
        return new FontFragment();
    }

    public void setOnFontListener(OnFontListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_subtitle_font, container, false);
        // The view model is scoped to this fragment's own ViewModelStore, so each fragment
        // instance gets its own.
        viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(TTFViewModel.class);
        // The observer follows the view lifecycle, and populateFonts relies on the adapter and
        // recyclerView that init creates below.
        viewModel.getFonts().observe(getViewLifecycleOwner(), ttfInfos -> populateFonts(ttfInfos));
        init();
        return rootView;
    }

    private void init() {
        recyclerView = (RecyclerView) $(R.id.rvData);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        adapter = new FontAdapter(getContext(), Glide.with(this));
        adapter.setOnItemClickListener((position, data) -> {
            // The tapped cell is checked even when the tap only starts a download, so the
            // highlight can sit on a font the listener was never told about.
            adapter.setChecked(position);
            TtfInfo ttf = (TtfInfo) data;
            // "-1" is the code that populateFonts gives its added first entry.
            if ("-1".equals(ttf.code)) {
                if (listener != null)
                    listener.onFontSelected(null);
            } else if (ttf.isdownloaded()) {
                if (listener != null)
                    listener.onFontSelected(ttf.local_path);
            } else {
                adapter.startDownload(position);
            }
        });
        recyclerView.setAdapter(adapter);
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        viewModel.loadFonts(config.fontUrl);
    }

    public final void populateFonts(ArrayList<TtfInfo> dataList) {
        ArrayList<TtfInfo> fontList = new ArrayList<>();
        // A null or empty list still yields a one-item grid that holds only "none".
        if (dataList != null && dataList.size() > 0) {
            fontList.addAll(dataList);
        }
        TtfInfo none = new TtfInfo();
        none.code = "-1";
        fontList.add(0, none);
        adapter.addData(fontList);
        // Defaults to "none". With three fonts whose second matches the saved path, the loop then
        // checks index 2, because the "none" entry shifts every font by one.
        adapter.setChecked(0);
        if (listener != null) {
            String path = listener.getSelectedFontPath();
            if (!TextUtils.isEmpty(path)) {
                for (int i = 0; i < fontList.size(); i++) {
                    TtfInfo info = fontList.get(i);
                    if (path.equals(info.local_path)) {
                        adapter.setChecked(i);
                        recyclerView.scrollToPosition(adapter.getChecked());
                        break;
                    }
                }
            }
        }
    }

    public interface OnFontListener {
        String getSelectedFontPath();

        void onFontSelected(String path);
    }
}
