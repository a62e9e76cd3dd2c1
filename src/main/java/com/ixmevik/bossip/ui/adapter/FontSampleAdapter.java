/*
 * Lists font styles as rows that draw a sample string with each style's colour, gradient and
 * stroke, preceded by a clear row that shows an icon instead. addItems builds the list,
 * onBindViewHolder styles each row and highlights the one at selectedPosition, and a tap passes
 * through onItemClick, which records the position, tells the listener and then redraws every row.
 */
package com.ixmevik.bossip.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.FontStyleBean;
import com.ixmevik.bossip.ui.widget.StrokeTextView;
import com.ixmevik.bossip.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FontSampleAdapter extends RecyclerView.Adapter<FontSampleAdapter.MyHolder> {

    public int selectedPosition;
    public String sampleText;
    public List items = new ArrayList<>();
    public OnRecyclerItemListener onItemClickListener;

    public FontSampleAdapter() {
        this(0, "文字样式");
    }

    public FontSampleAdapter(int selectedPosition, String sampleText) {
        this.selectedPosition = selectedPosition;
        this.sampleText = sampleText;
    }

    /**
     * Only when the list is empty is a placeholder marked RecyclerView.INVALID_TYPE added first,
     * with a 13 dp font size converted to pixels, so supplied styles start at position 1 and later
     * calls append without a second placeholder; a non-null empty list still gets the placeholder,
     * while null changes nothing.
     */
    public void addItems(List items) {
        if (items == null) return;
        if (this.items.isEmpty()) {
            // Leading "no style" entry
            FontStyleBean item = new FontStyleBean();
            item.setViewType(RecyclerView.INVALID_TYPE);
            item.setFontSize(DensityUtils.dp2px(MyApplication.getApplication(), 13.0f));
            this.items.add(item);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public FontStyleBean getItem(int position) {
        return (FontStyleBean) items.get(position);
    }

    /**
     * Also drops the placeholder, so the next addItems call creates a new one at position 0.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The index comes from the holder at tap time, and the listener runs before the full refresh
     * repaints the highlight. An unbound holder gives RecyclerView.NO_POSITION (-1), which
     * highlights no row.
     */
    public final void onItemClick(MyHolder holder, FontStyleBean item, View v) {
        selectedPosition = holder.getAdapterPosition();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(selectedPosition, item);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerItemListener<FontStyleBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font_sample, parent, false);
        return new MyHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FontStyleBean item = getItem(position);
        holder.backgroundView.setSelected(selectedPosition == position);
        // A null or empty primary colour means the clear row; otherwise Color.parseColor needs a
        // form such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException for text it cannot
        // read.
        if (TextUtils.isEmpty(item.getPrimaryColour())) {
            holder.textView.setVisibility(View.GONE);
            holder.clearImage.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.clearImage.setVisibility(View.GONE);
            holder.textView.setGradient(item.getGradient());
            holder.textView.setStrokeColor(item.getOutlineColour());
            holder.textView.setTextColor(Color.parseColor(item.getPrimaryColour()));
            holder.textView.setStrokeWidth(item.getBorderStyle());
            holder.textView.setTypeface(MyApplication.getApplication().getDefaultTypeface());
            holder.textView.setText(sampleText);
        }
        holder.itemView.setOnClickListener(v -> onItemClick(holder, item, v));
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView clearImage;
        public StrokeTextView textView;
        public View backgroundView;

        public MyHolder(View itemView) {
            super(itemView);
            clearImage = itemView.findViewById(R.id.clear_iv);
            textView = itemView.findViewById(R.id.text_tv);
            backgroundView = itemView.findViewById(R.id.bg_v);
        }
    }
}
