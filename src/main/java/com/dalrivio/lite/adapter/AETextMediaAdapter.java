/*
 * Lists AEMediaInfo entries as text rows, drawing each entry's text in its own font file and
 * marking one checked row with a visible edit icon. Tapping a row or its edit icon reports the
 * position and entry to the item click listener. It then moves checkedIndex to that row and
 * rebinds all rows.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.model.AEMediaInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Text时间线
 */
public class AETextMediaAdapter extends BaseRVAdapter<AETextMediaAdapter.ViewHolder> {
    public LayoutInflater inflater;
    public String logTag = "AEModeAdapter";

    /**
     * The adapter owns this list: setItems copies entries into it, and setItem replaces one entry
     * in place.
     */
    public List<AEMediaInfo> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the media type's ordinal, though every type inflates the same layout.
        return getItem(position).getMediaType().ordinal();
    }

    public AEMediaInfo getItem(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }
        return items.get(position);
    }

    /**
     * The context is not kept; the inflater is taken from the parent in onCreateViewHolder.
     */
    public AETextMediaAdapter(Context context) {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, List<Object> payloads) {
        // Empty payloads are deferred to the superclass; any payload still triggers a full
        // bindItem, so the payload contents are never read.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            bindItem(holder, position);
        }
    }

    public final void bindItem(ViewHolder holder, final int position) {
        final AEMediaInfo info = items.get(position);
        holder.textView.setVisibility(View.VISIBLE);
        holder.textView.setText(info.getText());
        if (!TextUtils.isEmpty(info.getText())) {

            // 设置默认字体
            String ttf = info.getFontPath();
            // A font path counts only when it is absolute. Otherwise the font's local_path is
            // used, so "fonts/a.ttf" falls back while "/data/a.ttf" is used as is.
            if (TextUtils.isEmpty(ttf) || !ttf.startsWith("/")) {
                ttf = info.getFont().local_path;
            }

            // If the file cannot be loaded, the error is printed and the recycled view keeps the
            // typeface it had from its previous row.
            try {
                Typeface typeface = Typeface.createFromFile(ttf);
                holder.textView.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // Empty text resets to the default typeface, so a recycled holder does not carry a
            // font over.
            holder.textView.setTypeface(Typeface.DEFAULT);
        }


        holder.container.setOnClickListener(view -> onItemClick(position, view));


        // Only the row at checkedIndex shows the edit icon and is marked selected.
        if (checkedIndex == position) {
            holder.editIcon.setVisibility(View.VISIBLE);
        } else {
            holder.editIcon.setVisibility(View.GONE);
        }


        holder.container.setSelected(checkedIndex == position);

        holder.editIcon.setOnClickListener(view -> onItemSelect(position, view));

    }

    /**
     * Row taps and edit-icon taps behave the same: the listener is told first, then the checked
     * row moves and every row is rebound.
     */
    public final void onItemClick(int position, View view) {

        OnItemClickListener listener = this.itemClickListener;
        if (listener != null) {
            listener.onItemClick(position, getItem(position));
        }

        checkedIndex = position;
        notifyDataSetChanged();
    }

    public final void onItemSelect(int position, View view) {
        OnItemClickListener listener = this.itemClickListener;
        if (listener != null) {
            listener.onItemClick(position, getItem(position));
        }

        checkedIndex = position;
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.velite_item_ae_text_layout, parent, false);
        return new ViewHolder(view);
    }

    public void setItems(List<AEMediaInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void setItem(int position, AEMediaInfo item) {
        // Negative positions and null items are skipped, but the list is rebound either way.
        if (position >= 0 && item != null) {
            items.set(position, item);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView textView;
        public ImageView editIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ca_view);
            textView = (TextView) itemView.findViewById(R.id.tvText);
            editIcon = (ImageView) itemView.findViewById(R.id.tvEdit);
        }
    }
}
