/*
 * Lists live-room users with avatar, name and a link button whose text and background show whether
 * each user is linked. The user list and linkVisibility are public fields set by the caller, and
 * row taps go to the listener with the current adapter position.
 */
package com.ixmevik.bossip.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.LiveUserBean;
import com.ixmevik.bossip.utils.AppUtils;

import java.util.List;

public class LiveUsersAdapter extends RecyclerView.Adapter<LiveUsersAdapter.MyHolder> {

    /**
     * Has no default value, so it must be assigned before RecyclerView asks for the item count,
     * which reads its size.
     */
    public List users;
    /**
     * Only View.VISIBLE shows the link button; any other value, including View.INVISIBLE, hides it
     * with GONE.
     */
    public int linkVisibility;
    public OnRecyclerItemListener onItemClickListener;

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_users, parent, false);
        return new MyHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        LiveUserBean item = getUser(position);
        AppUtils.loadImage(holder.itemView.getContext(), item.getUserIcon(), holder.headImage, R.mipmap.ic_liveroom_default);
        holder.nameText.setText(item.getUserName());
        holder.linkText.setVisibility(linkVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        // Both branches set text and background, so a recycled row never keeps the previous user's
        // linked look.
        if (item.isLinked()) {
            holder.linkText.setText("结束连麦");
            holder.linkText.setBackgroundResource(R.drawable.shape_button_bg_red);
        } else {
            holder.linkText.setText(R.string.live_link);
            holder.linkText.setBackgroundResource(R.drawable.selector_button_bg);
        }
        holder.itemView.setOnClickListener(v -> onUserClick(holder, item, v));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public LiveUserBean getUser(int position) {
        return (LiveUserBean) users.get(position);
    }

    /**
     * The position comes from the holder at tap time; an unbound holder yields
     * RecyclerView.NO_POSITION (-1).
     */
    public final void onUserClick(MyHolder holder, LiveUserBean item, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(holder.getAdapterPosition(), item);
        }
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public TextView nameText;
        public TextView linkText;

        public MyHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.head_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            linkText = itemView.findViewById(R.id.link_tv);
        }
    }
}
