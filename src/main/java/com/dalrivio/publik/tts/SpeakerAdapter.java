/*
 * Renders each SpeakerData as a padded, centred TextView showing its label. Binding and the tap
 * handler share checked, playing and autoPlay. A tap checks the row and rebinds the list, then
 * passes the voice name to the listener unless autoPlay was turned off. The checked row gets a
 * highlight colour and, while playing is set, a marker before its label.
 */
package com.dalrivio.publik.tts;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The voices to dub with. A tap checks the voice and reports its name; the checked one shows
 * whether it is playing.
 */
public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }

    private final List<SpeakerData> items = new ArrayList<>();
    private OnItemClickListener<Object> listener;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted.
     */
    private int checked = -1;
    /**
     * Set together with checked in setChecked; reset is the only other place it changes.
     */
    private int lastCheck = -1;
    private boolean playing;
    /**
     * A one-shot switch: the tap handler sets it back to true after every tap, so
     * setAutoPlay(false) silences just the next tap.
     */
    private boolean autoPlay = true;

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    public void addAll(List<SpeakerData> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Every row is rebound, so the checked index now points at whatever sits at that position
        // in the new list.
        notifyDataSetChanged();
    }

    /**
     * Checks the voice at this index (-1: none).
     */
    public void setChecked(int index) {
        checked = index;
        lastCheck = index;
        notifyDataSetChanged();
    }

    /**
     * The index last checked, -1 when none.
     */
    public int getLastCheck() {
        return lastCheck;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    /**
     * Whether a tap also reports the voice for playing.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void reset() {
        checked = -1;
        lastCheck = -1;
        playing = false;
        autoPlay = true;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 10 dp converted to pixels for this screen, for example 30 px at a density of 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                parent.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SpeakerData data = items.get(position);
        boolean isChecked = position == checked;
        // The marker appears only when this row is checked and playing is on.
        holder.text.setText(isChecked && playing ? "\u25B6 " + data.label : data.label);
        holder.text.setTextColor(isChecked ? Color.rgb(0xFF, 0xC1, 0x07) : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not bind time, so it follows later moves. A holder
            // no longer in the list gives NO_POSITION, and the tap is ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // The row is checked even when no listener is set or autoPlay is off.
            setChecked(index);
            if (listener != null && autoPlay) {
                listener.onItemClick(index, items.get(index).name);
            }
            autoPlay = true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
