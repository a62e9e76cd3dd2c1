package com.pelvovik.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles the server suggested; a tap passes the title text on. A new answer replaces the list.
 */
public class AiTitleAdapter extends BaseRVAdapter<AiTitleAdapter.TitleHolder> {
    private final ArrayList<String> mList = new ArrayList<>();

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(List<String> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public TitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vemultitrack_item_ai_title, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onSingleClick(View v) {
                setChecked(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mList.get(position));
                }
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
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
