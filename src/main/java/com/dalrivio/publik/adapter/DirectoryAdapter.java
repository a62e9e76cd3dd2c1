/*
 * Lists directories from SelectMediaActivity with their cover, name and size, and marks one as
 * selected through the inherited lastCheck. addAll rebuilds the list and picks the selected row by
 * matching a directory name against the given path. A click either selects a new row and reports
 * its name or, on the selected row, reports (-1, null). onBindViewHolder shows the selected icon
 * only for the row at lastCheck.
 */
package com.dalrivio.publik.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;

import java.util.ArrayList;

/**
 * 文件夹目录.
 */
public class DirectoryAdapter extends BaseRVAdapter<DirectoryAdapter.SortHolder> {

    public ArrayList<SelectMediaActivity.DirectoryInfo> directories = new ArrayList<>();
    public GalleryImageFetcher imageFetcher;


    public DirectoryAdapter(GalleryImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    public void addAll(ArrayList<SelectMediaActivity.DirectoryInfo> items, String selectedPath) {
        directories.clear();
        // Reset before matching so that no row stays marked when selectedPath matches nothing.
        lastCheck = -1;
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                SelectMediaActivity.DirectoryInfo directory = items.get(i);
                // Only the first name match wins: names [A, B, B] with selectedPath "B" give
                // lastCheck 1. TextUtils.equals treats two nulls as equal, so a null selectedPath
                // selects the first directory with a null name.
                if (lastCheck == -1 && TextUtils.equals(selectedPath, directory.getName())) {
                    lastCheck = i;
                }
                this.directories.add(directory);
            }
        }
        notifyDataSetChanged();
    }

    public SelectMediaActivity.DirectoryInfo getDirectory(int position) {
        return directories.get(position);
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    @Override
    public void onBindViewHolder(SortHolder holder, final int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        SelectMediaActivity.DirectoryInfo directory = getDirectory(position);
        imageFetcher.loadImage(directory.getCover(), holder.icon);
        holder.nameText.setText(directory.getName());
        holder.sizeText.setText(directory.getSize());
        // addAll redraws rows through notifyDataSetChanged, but the click listener sets lastCheck
        // without redrawing, so the icon follows lastCheck on the next bind.
        holder.selectedIcon.setVisibility(lastCheck == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_directory, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new SortHolder(view);
    }

    public class SortHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView sizeText;
        public ImageView selectedIcon;

        public SortHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.sdv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Clicking the selected row leaves lastCheck as it is and only reports position -1
            // with a null name. For example, clicking row 2 twice yields (2, name) and then (-1,
            // null).
            if (lastCheck != position) {
                lastCheck = position;
                if (onItemClickListener != null) {
                    SelectMediaActivity.DirectoryInfo directory = getDirectory(position);
                    onItemClickListener.onItemClick(position, directory.getName());
                }
            } else {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(-1, null);
                }
            }
        }
    }
}
