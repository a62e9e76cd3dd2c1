/*
 * Shows the subtitle flower-text styles and reports taps to an OnFlowerListener. The list holds a
 * "none" item at position 0 followed by sixteen asset-backed styles, and tapping position 0
 * reports null. The listener's current flower becomes the initial selection only if the listener
 * is set before the view is created. setSelectedFlower can be called later to move the highlight.
 */
package com.dalrivio.publik.fragment.subtitle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.subtitle.adapter.FlowerAdapter;
import com.dalrivio.publik.model.flower.Flower;

import java.util.ArrayList;

/**
 * 字幕花字选择
 */
public class FlowerFragment extends BaseFragment {
    public OnFlowerListener listener;

    public RecyclerView recyclerView;
    public FlowerAdapter adapter;

    public Flower selectedFlower;

    public static FlowerFragment newInstance() {
        return new FlowerFragment();
    }

    public void setOnFlowerListener(OnFlowerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_subtitle_flower, container, false);
        init();
        return rootView;
    }

    private void init() {
        recyclerView = (RecyclerView) $(R.id.rvData);
        adapter = new FlowerAdapter(getContext(), Glide.with(this));
        // Taps are forwarded only; the highlight here moves only through setSelectedFlower.
        adapter.setOnItemClickListener((position, data) -> {
            if (listener != null) {
                // Position 0 is the transparent "none" entry, so it maps to no flower.
                if (position == 0) {
                    listener.onFlowerSelected(null);
                } else {
                    listener.onFlowerSelected((Flower) data);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        if (listener != null) {
            selectedFlower = listener.getFlower();
        }

        populateFlowers();
    }

    private void populateFlowers() {
        ArrayList<Flower> result = new ArrayList<>();
        result.add(new Flower(R.drawable.vepub_none_transparent));
        // Runs for i = 1 to 16; for example, i = 3 gives the package asset sub_flower/flower3.zip
        // with preview image flower_3.png.
        for (int i = 1; i < 17; i++) {
            result.add(new Flower("asset://sub_flower/flower" + i + ".zip", "file:///android_asset/sub_flower/flower_" + i + ".png", "0", String.valueOf(i)));
        }
        adapter.addAll(result, 0);
        setSelectedFlower(selectedFlower);
    }

    /**
     * Before the view exists only the field is stored, and populateFlowers applies it once the
     * adapter is filled. A null selection highlights the "none" item.
     */
    public void setSelectedFlower(Flower selected) {
        this.selectedFlower = selected;
        if (adapter != null && recyclerView != null) {
            if (selected == null) {
                adapter.setIndex(0);
            } else {
                adapter.selectById(selected.getId());
            }
            recyclerView.scrollToPosition(adapter.getChecked());
        }
    }

    public interface OnFlowerListener {
        Flower getFlower();

        void onFlowerSelected(Flower selected);
    }
}
