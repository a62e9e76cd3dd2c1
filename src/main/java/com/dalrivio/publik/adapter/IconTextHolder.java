package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.R;

/**
 * Row of the icon lists (styles, curves, transitions, effects, ...): an icon, a name, a download
 * progress and the checked frame.
 */
public class IconTextHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView name;
    public final ProgressBar progress;
    public final View frame;

    public IconTextHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.ivItemIcon);
        name = itemView.findViewById(R.id.tvItemName);
        progress = itemView.findViewById(R.id.pbItemProgress);
        frame = itemView.findViewById(R.id.flItemIcon);
    }

    public static IconTextHolder create(ViewGroup parent) {
        return new IconTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_icon_text, parent, false));
    }

    /** Shows the icon (a path, url or drawable id string), the name and the checked state. */
    public void bind(RequestManager requestManager, Object icon, String name, boolean checked) {
        if (icon instanceof Integer) {
            this.icon.setImageResource((Integer) icon);
        } else if (icon != null && requestManager != null) {
            requestManager.load(icon.toString()).into(this.icon);
        } else {
            this.icon.setImageResource(R.drawable.vepub_ve_default);
        }
        this.name.setText(name);
        frame.setSelected(checked);
    }

    /** progress 0-100 while downloading, below 0 when not downloading. */
    public void setProgress(int value) {
        progress.setVisibility(value >= 0 ? View.VISIBLE : View.GONE);
        progress.setProgress(Math.max(0, value));
    }
}
