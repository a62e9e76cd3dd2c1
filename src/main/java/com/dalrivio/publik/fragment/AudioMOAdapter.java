/*
 * Backs a RecyclerView list of audio items and shows each row only while the shared playback
 * progress falls inside that item's recorded time span. onCreateViewHolder gives every row its own
 * click listener and stores it as the row's tag. onBindViewHolder takes that listener back and
 * updates its position, so a click reports the position the row currently shows. Clicking a row
 * that is not already checked moves checkedIndex to it, rebinds every row and passes the position
 * and item to onItemClickListener.
 */
package com.dalrivio.publik.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.adapter.BaseScrollAdapter;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.ui.RoundRectDraweeView;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;

public class AudioMOAdapter extends BaseScrollAdapter<AudioInfo, AudioMOAdapter.ViewHolder> {

    public AudioMOAdapter() {
        list = new ArrayList<>();
    }


    /**
     * Replaces the whole contents rather than appending, then redraws every row.
     */
    public void addAll(ArrayList<AudioInfo> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag was set in onCreateViewHolder, so every holder carries a listener here.
        ViewClickListener viewClickListener = (ViewClickListener) holder.itemView.getTag();
        viewClickListener.setPosition(position);
        AudioInfo ttsInfo = getItem(position);
        holder.imageView.setChecked(position == checkedIndex);
        holder.textView.setText(ttsInfo.getText());

        // Both bounds are inclusive. For example, an item recorded from 2000 to 5000 is visible at
        // progress 2000 and at 5000, and is collapsed with GONE at 5001, so rows out of range take
        // no space.
        if (ttsInfo.getStartRecordTime() <= progress
                && progress <= ttsInfo.getEndRecordTime()) {
            // Texts longer than four characters are left-aligned and shorter ones are centred.
            if (holder.textView.getText().length() > 4) {
                holder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                holder.textView.setGravity(Gravity.CENTER);
            }
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vepub_item_mo_tts_layout, viewGroup, false);
        ViewClickListener viewClickListener = new ViewClickListener();
        view.setOnClickListener(viewClickListener);
        view.setTag(viewClickListener);
        return new ViewHolder(view);
    }


    /**
     * Calls setChecked only when the item's index, found by id, differs from checkedIndex, so
     * selecting the current item again does nothing.
     */
    public void selectByInfo(AudioInfo audioInfo) {
        int position = Utils.indexOfId(list, audioInfo.getId());
        if (checkedIndex != position) {
            setChecked(position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RoundRectDraweeView imageView;

        public ExtTextView textView;

        public RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivItemImage);
            textView = itemView.findViewById(R.id.edText);
            container = itemView.findViewById(R.id.speaker_item_re);
        }
    }


    public class ViewClickListener extends BaseRVAdapter<ViewHolder>.BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // A click on the row that is already checked is ignored and never reaches
            // onItemClickListener.
            if (checkedIndex != this.position) {
                checkedIndex = this.position;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, getItem(position));
                }
            }
        }
    }
}
