/*
 * Shows templates in a paged grid with a loading footer. View type 0 is a template cell and type 1
 * is the footer built by the base class. The footer takes the full row under both
 * GridLayoutManager and StaggeredGridLayoutManager. Each cell's view owns one click listener kept
 * in its tag. Every bind writes the current position into it, so a click reports the position and
 * template the cell is showing. The Context passed to the constructor is not kept.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.RequestManager;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.dalrivio.helper.GlideUtils;

import java.util.List;

public class AEModeAdapter extends BasePageAdapter<AETemplateInfo> {
    public LayoutInflater inflater;
    public final RequestManager requestManager;
    public String tag = "AEModeAdapter";

    public AEModeAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * Returns the adapter's own items list, not a copy, so changes made through it alter what the
     * adapter shows.
     */
    public List getList() {
        return items;
    }

    @Nullable
    public AETemplateInfo getTemplate(int position) {
        // Returns null outside 0..size-1, so a footer position gives null.
        return (position < 0 || position > getItemCount() - 1) ? null : items.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // A position at or past items.size() is the footer and takes every span. With 6
            // templates and a span count of 3, position 6 returns 3; positions 0 to 5 return 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position >= items.size()) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // view type 1 is the footer, which spans the full width
            if (holder.getItemViewType() == 1) {
                p.setFullSpan(true);
                holder.itemView.setLayoutParams(p);
            } else {
                // Full span is reset explicitly because recycled views can carry the footer's
                // setting.
                p.setFullSpan(false);
                holder.itemView.setLayoutParams(p);
            }
        }

    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view types 0 and 1 produce a holder here.
        ItemHolder holder = null;
        if (viewType == 0) {
            if (null == inflater) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.veliteuisdk_item_ae_mode_layout, parent, false);
            // One listener per inflated view, stored in the tag, so binding only updates its
            // position and creates no new object.
            ViewClickListener listener = new ViewClickListener();
            view.setOnClickListener(listener);
            view.setTag(listener);
            holder = new ViewHolder(view);
        } else if (viewType == 1) {
            holder = createFootHolder(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position, @Nullable List<Object> payloads) {
        // A null or empty payload list is treated as a full bind.
        if (null == payloads || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof ViewHolder) {
                bindTemplateItem((ViewHolder) holder, position);
            } else if (holder instanceof FootHolder) {
                FootHolder hold = (FootHolder) holder;
                if (payloads.size() > 0) {
                    // A footer payload's first element must be an Integer, or this cast throws.
                    // Only state 3 refreshes the footer from the current loadingState; other
                    // values do nothing.
                    int state = (int) payloads.get(0);
                    if (state == 3) {
                        bindFootState(hold, loadingState);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            bindTemplateItem((ViewHolder) holder, position);
        } else if (holder instanceof FootHolder) {
            bindFootState((FootHolder) holder, loadingState);
        }

    }

    public final void bindTemplateItem(ViewHolder holder, int position) {
        // The tag always holds a ViewClickListener, because every type-0 view is tagged in
        // onCreateViewHolder.
        ViewClickListener listener = (ViewClickListener) holder.itemView.getTag();
        listener.setPosition(position);
        AETemplateInfo info = items.get(position);
        // The frame's aspect ratio is set from the template's cover ratio before the image loads,
        // so the cell is sized first.
        holder.frame.setAspectRatio(info.getCoverAsp());
        // Requests the thumbnail at half the cover size. A 720x1280 cover is loaded at 360x640.
        GlideUtils.loadThumbnail(requestManager, holder.coverImage, info.getIconPath(), false,
                info.getCoverWidth() / 2, info.getCoverHeight() / 2, 2);
        holder.titleText.setText(info.getName());
    }

    public void recycle() {
        // Clears the list without notifying the RecyclerView.
        items.clear();
    }

    public static class ViewHolder extends ItemHolder {
        public PreviewFrameLayout frame;

        public TextView titleText;
        public ImageView coverImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.previewFrame);
            titleText = itemView.findViewById(R.id.tvTitle);
            coverImage = (ImageView) itemView.findViewById(R.id.ivItemImage);
        }
    }

    /**
     * Sets the selected position without a refresh, then reports the position and the template
     * looked up through getTemplate.
     */
    public class ViewClickListener extends BaseRVAdapter.BaseItemClickListener {

        @Override
        public void onClick(View v) {
            selectedPosition = position;
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(position, getTemplate(position));
            }
        }
    }
}
