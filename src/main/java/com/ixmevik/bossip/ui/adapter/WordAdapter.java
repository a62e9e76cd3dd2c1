/*
 * Splits a string into one cell per Unicode code point and keeps a parallel list of removed flags
 * with the same indexes. A tap flips the flag at that index and redraws only that cell. getText
 * joins the characters that are not removed, in order.
 */
package com.ixmevik.bossip.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A transcript shown one character a cell. Tapping a cell strikes the character out or brings it
 * back; getText gives the characters that remain.
 */
public class WordAdapter extends RecyclerView.Adapter<WordAdapter.MyHolder> {
    /**
     * words and removed always have the same size and order. The constructor fills them together,
     * and taps only change removed.
     */
    private final List<String> words = new ArrayList<>();
    private final List<Boolean> removed = new ArrayList<>();

    public WordAdapter(String text) {
        // A null text gives an adapter with no cells, and getText then returns "".
        if (text != null) {
            // Works by code points, not chars, so a character outside the Basic Multilingual Plane
            // (two UTF-16 chars) stays in one cell and is removed whole.
            text.codePoints().forEach(c -> {
                words.add(new String(Character.toChars(c)));
                removed.add(false);
            });
        }
    }

    public String getText() {
        StringBuilder sb = new StringBuilder();
        // For example, for "abc" with b removed, this gives "ac".
        for (int i = 0; i < words.size(); i++) {
            if (!removed.get(i)) sb.append(words.get(i));
        }
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.wordText.setText(words.get(position));
        boolean isRemoved = removed.get(position);
        // The selected state is the visual mark for a removed character. The status icon shows
        // only while the character is removed.
        holder.layout.setSelected(isRemoved);
        holder.statusImage.setVisibility(isRemoved ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time because the index bound earlier may be stale.
            int p = holder.getAdapterPosition();
            removed.set(p, !removed.get(p));
            // Only this cell changes, so only this cell is rebound.
            notifyItemChanged(p);
        });
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView wordText;
        public ImageView statusImage;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.word_layout);
            wordText = itemView.findViewById(R.id.word_tv);
            statusImage = itemView.findViewById(R.id.word_status_iv);
        }
    }
}
