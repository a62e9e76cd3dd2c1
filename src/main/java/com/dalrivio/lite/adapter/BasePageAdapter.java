/*
 * Base for paged lists that always show one footer row after the data, displaying the load-more
 * state. getItemCount adds the footer, getItemViewType marks the last position as TYPE_FOOT, and
 * subclasses build the footer through createFootHolder and bindFootState. resetItems replaces the
 * data and footer state together, while appendItems inserts pages incrementally once data exists.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageAdapter<T> extends BaseRVAdapter<BasePageAdapter.ItemHolder> {
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

    }

    private final static int TYPE_FOOT = 1;

    /**
     * The initial state shows the progress bar with the up_load_more text.
     */
    public BasePageAdapter.FootLoading loadingState = FootLoading.LOADING;// 默认显示点击加载更多
    public List<T> items = new ArrayList<>();

    public void resetItems(List<T> items, FootLoading loading) {
        this.loadingState = loading;
        // Adopts the caller's list rather than copying it, so appendItems later adds into that
        // same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<T> list, FootLoading loading) {
        int oldPosition = items.size();
        items.addAll(list);

        // 已有数据时只刷新新增部分，否则整体刷新
        if (oldPosition > 0) {
            notifyItemRangeInserted(oldPosition, list.size());
            updateFootState(loading);
        } else {
            this.loadingState = loading;
            notifyDataSetChanged();
        }
    }

    public void updateFootState(FootLoading loading) {
        this.loadingState = loading;
        // The footer sits at index items.size(), one past the data, and the change is sent with
        // payload 3.
        notifyItemChanged(items.size(), 3);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, items.size(), is the footer; with no data, position 0 is the
        // footer.
        if (position + 1 >= getItemCount()) {
            return TYPE_FOOT;
        }

        return 0;
    }

    public FootHolder createFootHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.velite_item_foot, parent, false);
        return new FootHolder(view);
    }

    public void bindFootState(FootHolder holder, FootLoading loading) {
        // 加载状态
        if (loading == FootLoading.LOADING) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.textView.setText(com.dalrivio.publik.R.string.up_load_more);
        } else if (loading == FootLoading.LOADING_ING) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.textView.setText(com.dalrivio.publik.R.string.loading);
        } else if (loading == FootLoading.LOADING_NO) {
            holder.progressBar.setVisibility(View.GONE);
            holder.textView.setText(com.dalrivio.publik.R.string.already_bottom);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;// 底部加载条
    }

    public enum FootLoading {
        LOADING,
        LOADING_ING,
        LOADING_NO;

        public static FootLoading[] getAllStates() {
            // Returns a new array in declaration order on each call.
            return new FootLoading[]{LOADING, LOADING_ING, LOADING_NO};
        }
    }

    public static class FootHolder extends ItemHolder {
        public TextView textView;
        public ProgressBar progressBar;

        public FootHolder(View itemView) {
            super(itemView);
            textView = (TextView) Utils.findView(itemView, R.id.tv_prompt);
            progressBar = (ProgressBar) Utils.findView(itemView, R.id.progress);
        }

    }
}
