/*
 * Shows a list of background images with one selected by object identity. Each click redraws all
 * rows and reports the choice to the listener, and the first item added becomes the selection at
 * once.
 */
package com.ixmevik.bossip.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.vo.BgImgVO;
import com.ixmevik.bossip.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BgImgAdapter extends RecyclerView.Adapter<BgImgAdapter.MyHolder> {
    public BgImgVO selectedVo;
    public List items;
    public OnRecyclerItemListener listener;

    public BgImgAdapter() {
        items = new ArrayList<>();
    }

    public void addItem(BgImgVO item) {
        // Only an item added while nothing is selected is auto-selected, and the listener hears it
        // as position 0. addItem does not notify RecyclerView, so callers trigger a refresh after
        // adding.
        if (selectedVo == null) {
            selectedVo = item;
            if (listener != null) {
                listener.onItemClicked(0, item);
            }
        }
        items.add(item);
    }

    public BgImgVO getItem(int position) {
        return ((BgImgVO) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BgImgVO getSelected() {
        return selectedVo;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        BgImgVO item = getItem(position);
        // Compares references, not equals, so only the exact selected instance is highlighted.
        holder.bgImage.setSelected(item == selectedVo);
        AppUtils.loadImage(holder.itemView.getContext(), item.getUrl(), holder.headImage, R.mipmap.ic_editor_image_place_hold);
        holder.itemView.setOnClickListener(v -> onItemClick(item, position, v));
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_img, parent, false);
        return new MyHolder(itemView);
    }

    public final void onItemClick(BgImgVO item, int position, View v) {
        selectedVo = item;
        if (listener != null) {
            listener.onItemClicked(position, item);
        }
        // A full refresh clears the old highlight without needing its position.
        notifyDataSetChanged();
    }

    public void setItemListener(OnRecyclerItemListener<BgImgVO> listener) {
        this.listener = listener;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public ImageView bgImage;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.head_iv);
            bgImage = itemView.findViewById(R.id.bg_iv);
        }
    }
}
