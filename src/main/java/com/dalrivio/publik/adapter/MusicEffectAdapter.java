/*
 * Lists music effects as text rows with one highlighted entry tracked by the inherited
 * currentPosition. Each inflated row gets one ViewClickListener, stored as the view's tag and
 * pointed at the bound position on every bind. A tap moves the highlight and reports the effect to
 * onItemClickListener, and selectItem does the same from code.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.MusicEffectInfo;
import com.dalrivio.publik.ui.ExtListItemStyle;

import java.util.ArrayList;
import java.util.List;

public class MusicEffectAdapter extends BaseRVAdapter<MusicEffectAdapter.ViewHolder> {
    public List<MusicEffectInfo> items = new ArrayList<>();

    /**
     * Colors are read once at construction; each bind switches between the selected and normal
     * text and background colors.
     */
    public final int textColor;
    public final int selectedTextColor;
    public LayoutInflater inflater;
    public final int selectedBackColor;
    public final int normalBackColor;

    public MusicEffectAdapter(Context context) {
        textColor = ContextCompat.getColor(context, R.color.vepub_main_text_text_color);
        selectedTextColor = ContextCompat.getColor(context, R.color.theme_color);
        inflater = LayoutInflater.from(context);
        selectedBackColor = ContextCompat.getColor(context, R.color.vepub_music_effect_bg);
        normalBackColor = ContextCompat.getColor(context, R.color.vepub_music_effect_bg);
    }

    public static List getItems(MusicEffectAdapter adapter) {
        return adapter.items;
    }

    /**
     * A null list leaves the adapter empty; currSelectedPos is stored unchecked, and a value
     * outside the list, such as -1, highlights no row.
     */
    public void addData(ArrayList<MusicEffectInfo> data, int currSelectedPos) {
        this.items.clear();
        if (null != data) {
            this.items.addAll(data);
        }
        this.currentPosition = currSelectedPos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag set in onCreateViewHolder; updating its position keeps clicks pointing at the
        // right item after the holder is recycled.
        ViewClickListener listener = ((ViewClickListener) holder.itemView.getTag());
        listener.setPosition(position);
        MusicEffectInfo tempInfo = getItem(position);
        holder.nameView.setText(tempInfo.getText());
        holder.styleView.setSelected(((position == currentPosition)));
        if (currentPosition == position) {
            holder.styleView.setBackColor(selectedBackColor);
            holder.nameView.setTextColor(selectedTextColor);
        } else {
            holder.styleView.setBackColor(normalBackColor);
            holder.nameView.setTextColor(textColor);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MusicEffectInfo getItem(int index) {
        return items.get(index);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vepub_item_music_effect_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }


    /**
     * Unlike a tap, this notifies the listener even when index is already selected; index has to
     * lie within items or get throws IndexOutOfBoundsException.
     */
    public void selectItem(int index) {
        currentPosition = index;
        OnItemClickListener listener = onItemClickListener;
        if (null != listener) {
            listener.onItemClick(index, items.get(index));
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ExtListItemStyle styleView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) $(itemView, R.id.tv_name);
            styleView = (ExtListItemStyle) $(itemView, R.id.item_border);
        }
    }

    public class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            Log.e(tag, "onClick: " + position + " >" + allowReselect);
            // A tap on the already selected row is ignored unless allowReselect is set.
            if (currentPosition != position || allowReselect) {
                currentPosition = position;
                notifyDataSetChanged();
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(position, getItems(MusicEffectAdapter.this).get(position));
                }
            }
        }

    }
}
