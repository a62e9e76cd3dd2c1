/*
 * Lists the jump pictures as covers loaded through Glide, with the checked one drawn on its border
 * view. The inherited row click checks a picture and passes the ImageBean on, while a separate
 * delete button, shown only for album pictures, reports its row to OnImageDeleteListener.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.ImageBean;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.utils.glide.GlideUtils;


/**
 * The pictures of the jumping-caption effect. A tap checks the picture and passes it on; the
 * pictures the user added from the album (ids "id_...") carry a delete button.
 */
public class AnimJumpAdapter extends ListRVAdapter<ImageBean, AnimJumpAdapter.JumpHolder> {
    /** Id prefix of the pictures picked from the album. */
    private static final String LOCAL_ID = "id_";
    private final Context mContext;
    private final RequestManager mRequestManager;
    private OnImageDeleteListener mDeleteListener;

    public interface OnImageDeleteListener {
        void onDelete(int position);
    }

    public AnimJumpAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    /**
     * With no listener set, or after setting null, delete taps do nothing.
     */
    public void setOnImAgeDeleteListener(OnImageDeleteListener listener) {
        mDeleteListener = listener;
    }

    @NonNull
    @Override
    public JumpHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JumpHolder(inflateRow(parent, R.layout.vemultitrack_item_anim_jump));
    }

    @Override
    public void onBindViewHolder(@NonNull JumpHolder holder, int position) {
        bindRow(holder.itemView, position);
        ImageBean item = mList.get(position);
        GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCover());
        holder.mBorder.setSelected(position == lastCheck);
        String id = item.getResourceId();
        // A null or empty resource id counts as not local, so such pictures never show the delete
        // button; "id_12" shows it, "12" hides it.
        boolean local = !TextUtils.isEmpty(id) && id.startsWith(LOCAL_ID);
        holder.mIvDelete.setVisibility(local ? View.VISIBLE : View.GONE);
        // The listener reads the holder's binding position when tapped rather than capturing
        // position, since rows can move after binding; NO_POSITION (row being removed or not laid
        // out) is ignored, as is a tap with no listener.
        holder.mIvDelete.setOnClickListener(v -> {
            if (mDeleteListener != null && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                mDeleteListener.onDelete(holder.getBindingAdapterPosition());
            }
        });
    }

    static class JumpHolder extends RecyclerView.ViewHolder {
        final ImageView mIvCover;
        final ExtListItemStyle mBorder;
        final View mIvDelete;

        JumpHolder(@NonNull View view) {
            super(view);
            mIvCover = view.findViewById(R.id.iv_cover);
            mBorder = view.findViewById(R.id.ivBorder);
            mIvDelete = view.findViewById(R.id.delete_iv);
        }
    }
}
