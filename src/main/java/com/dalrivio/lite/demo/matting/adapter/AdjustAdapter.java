/*
 * Lists adjustment entries, each as a title and a seek bar, and reports slider moves to an
 * AdjustListener. addAll replaces the whole list. Each bind maps the entry's value onto the bar's
 * range and installs a listener that writes the new fraction back into that entry. The listener
 * sends finished=false while the user drags and finished=true when the touch ends.
 */
package com.dalrivio.lite.demo.matting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.matting.AdjustMenu;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.ExtSeekBar2;

import java.util.ArrayList;

public class AdjustAdapter extends BaseRVAdapter<AdjustAdapter.ItemHolder> {

    /**
     * Raw list of AdjustMenu entries; onBindViewHolder casts each one, so any other type fails at
     * bind.
     */
    private final ArrayList items = new ArrayList<>();

    private final AdjustListener listener;

    public AdjustAdapter(AdjustListener listener) {
        this.listener = listener;
    }

    public void addAll(ArrayList adjustMenus) {
        items.clear();
        items.addAll(adjustMenus);
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.velite_item_adjust, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Upper-cases only the first character: "blur" becomes "Blur", "x" becomes "X", and a null or
     * empty title comes back unchanged.
     */
    private String formatTitle(String title) {
        String first;
        String end;
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 1) {
                first = title.substring(0, 1);
                end = title.substring(1);
                title = first.toUpperCase() + end;
            } else {
                title = title.toUpperCase();
            }
        }
        return title;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final AdjustMenu menu = (AdjustMenu) items.get(position);
        holder.titleView.setText(formatTitle(menu.getTitle()));
        // The value is a fraction of the bar: 0.35 with a max of 100 gives progress 35, and the
        // cast truncates, so 0.357 also gives 35.
        int progress = (int) (menu.getValue() * holder.seekBar.getMax());
        holder.seekBar.setProgress(progress);
        // Replaced on every bind, so a recycled holder reports to the entry it now shows. The
        // setProgress call above reaches the earlier listener with fromUser false, which that
        // listener ignores.
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Reverse mapping: progress 35 of 100 stores 0.35 in the entry.
                    float newProgress = progress * 1.0F / seekBar.getMax();
                    menu.setValue(newProgress);
                    listener.onAdjustChanged(menu, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onAdjustChanged(menu, true);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ExtSeekBar2 seekBar;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvName);
            seekBar = itemView.findViewById(R.id.seekBar);
            seekBar.setProportion(100);
        }
    }

    public interface AdjustListener {
        void onAdjustChanged(AdjustMenu menu, boolean finished);
    }
}
