/*
 * Pages a list of image covers and, while more pages remain, appends a tappable load-more row.
 * getItemCount and getItemViewType both derive from images and the page counters,
 * onCreateViewHolder builds a TextView for the extra row and inflates a cover layout otherwise,
 * and taps on either kind go to the shared listener. currentPage and totalPages are public and set
 * by the caller; nothing in this class advances them.
 */
package com.ixmevik.bossip.ui.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.vo.ImageVO;
import com.ixmevik.bossip.utils.AppUtils;
import com.ixmevik.bossip.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int currentPage = 1;
    public int totalPages = 1;
    public List images = new ArrayList<>();
    public OnRecyclerItemListener onItemClickListener;

    public void addImages(List imageVOS) {
        if (imageVOS == null) return;
        images.addAll(imageVOS);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row follows the images unless isAllLoaded; for example 20 images on page 1 of
        // 3 give 21 rows, with position 20 being the load-more row.
        return isAllLoaded() ? getImageCount() : getImageCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 = trailing "load more" row
        return position >= getImageCount() ? 1 : 0;
    }

    public void clearImages() {
        images.clear();
        notifyDataSetChanged();
    }

    public int getImageCount() {
        return images.size();
    }

    public ImageVO getImage(int position) {
        return (ImageVO) images.get(position);
    }

    public boolean hasNoImages() {
        return images.isEmpty();
    }

    public boolean isAllLoaded() {
        // With no images the footer is hidden whatever the page counters say, so an empty first
        // page shows no load-more row.
        return currentPage >= totalPages || getImageCount() == 0;
    }

    public final void onImageClick(MyHolder holder, ImageVO item, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(holder.getAdapterPosition(), item);
        }
    }

    public void setOnItemClickListener(OnRecyclerItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets a centred TextView built in code with 10 dp vertical padding and 13 sp text,
        // wrapped in LoadMoreHolder, which relies on the view being a TextView.
        if (viewType == 1) {
            TextView layoutView = new TextView(parent.getContext());
            TextView textView = layoutView;
            textView.setText(R.string.load_more);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(0, DensityUtils.dp2px(parent.getContext(), 10.0f), 0, DensityUtils.dp2px(parent.getContext(), 10.0f));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return new LoadMoreHolder(layoutView);
        }
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image2, parent, false);
        return new MyHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            MyHolder viewHolder = ((MyHolder) holder);
            ImageVO item = getImage(position);
            // Each bind hides the add layout, so a recycled view never shows it.
            viewHolder.addLayout.setVisibility(View.GONE);
            AppUtils.loadImage(holder.itemView.getContext(), item.getCoverUrl(), viewHolder.headImage, R.mipmap.ic_editor_image_place_hold);
            viewHolder.itemView.setOnClickListener(v -> onImageClick(viewHolder, item, v));
        } else if (holder instanceof LoadMoreHolder) {
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The footer reports its position with the extra argument 1 and a null item
                    // through the listener's three-argument call, which keeps it distinct from a
                    // cover tap using the two-argument call.
                    onItemClickListener.onItemClicked(position, 1, null);
                }
            });
        }
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public View addLayout;

        public MyHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.head_iv);
            addLayout = itemView.findViewById(R.id.add_layout);
        }
    }
}
