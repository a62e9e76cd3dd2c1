/*
 * Shows suggested titles as a text list built on ListRVAdapter: addAll swaps the contents and
 * drops the check, each bound row learns its position so the inherited row click checks it and
 * hands its string to the listener, and the checked row is drawn as selected.
 */
package com.pelvovik.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;

import java.util.List;

/**
 * The titles the server suggested; a tap passes the title text on. A new answer replaces the list.
 */
public class AiTitleAdapter extends ListRVAdapter<String, AiTitleAdapter.TitleHolder> {

    /**
     * This overloads the inherited addAll(list, checked); lastCheck goes back to -1 because the
     * old index would point at an unrelated title of the new answer, so no row shows selected
     * until a tap.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addAll(List<String> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleHolder(inflateRow(parent, R.layout.vemultitrack_item_ai_title));
    }

    @Override
    public void onBindViewHolder(@NonNull TitleHolder holder, int position) {
        bindRow(holder.itemView, position);
        holder.mTvTitle.setText(mList.get(position));
        holder.mTvTitle.setSelected(position == lastCheck);
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView mTvTitle;

        TitleHolder(@NonNull View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
        }
    }
}
