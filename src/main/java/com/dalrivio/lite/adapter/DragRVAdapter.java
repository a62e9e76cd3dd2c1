/*
 * Binds an ArrayList of Scene objects to rows and routes three kinds of taps through one listener.
 * A row tap goes to onItemClick; the delete and transition marks go to onDelete and onTransition,
 * but only when the listener is an RVItemClickListener. The checked index and the dragging flag
 * are read at bind time, so changes to them show once rows are rebound.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.Scene;
import com.bumptech.glide.Glide;
import com.dalrivio.lite.R;
import com.dalrivio.publik.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The scene strip of the transition panel: a thumbnail per scene with its length, a delete mark
 * on the checked one and a transition mark after every scene but the last. Items are reordered
 * by dragging (the fragment's touch helper); while dragging the marks are hidden.
 */
public class DragRVAdapter extends RecyclerView.Adapter<DragRVAdapter.VH> {

    /** The item listener of the strip: a tap, a delete, a tap on a transition mark. */
    public abstract static class RVItemClickListener<T> implements OnItemClickListener<T> {
        /** Whether the item at position is a picture made in the app (drawn differently). */
        public boolean isExtPic(int position) {
            // Returns false unless a subclass overrides it.
            return false;
        }

        public abstract void onDelete(int index);

        public abstract void onTransition(int position);
    }

    private final Context context;
    /**
     * Raw list; getItem casts each element to Scene.
     */
    private ArrayList list;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first row is checked until setChecked is called.
     */
    private int checked;
    private boolean dragging;

    public DragRVAdapter(Context context, ArrayList sceneList) {
        this.context = context;
        this.list = sceneList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setChecked(int index) {
        checked = index;
        // A full rebind redraws both the old and the new checked rows.
        notifyDataSetChanged();
    }

    public int getChecked() {
        return checked;
    }

    public void setDragging(boolean dragging) {
        // Sends no notify; rows show the new state when they are next bound.
        this.dragging = dragging;
    }

    public Scene getItem(int index) {
        // An out-of-range index gives null rather than an exception.
        return index >= 0 && index < getItemCount() ? (Scene) list.get(index) : null;
    }

    public void updateData(ArrayList sceneList) {
        this.list = sceneList;
        notifyDataSetChanged();
    }

    public void onDestroy() {
        // Taps after this are dropped by the null checks in the click handlers.
        listener = null;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.velite_item_drag_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Scene scene = getItem(position);
        if (scene != null && !scene.getAllMedia().isEmpty()) {
            Glide.with(context).load(scene.getAllMedia().get(0).getMediaPath()).into(holder.thumb);
        }
        // Example: 3.04 s shows as "3.0s"; Locale.US keeps the decimal point a dot.
        holder.duration.setText(scene == null ? "" : String.format(Locale.US, "%.1fs", scene.getDuration()));
        holder.itemView.setSelected(position == checked);
        holder.setDragging(dragging);
        holder.delete.setVisibility(position == checked && !dragging ? View.VISIBLE : View.GONE);
        // With 4 scenes, rows 0 to 2 show a transition mark and the last row does not.
        holder.transition.setVisibility(position < getItemCount() - 1 && !dragging ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, because after a drag the position used at bind
            // time can be stale.
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(p, getItem(p));
            }
        });
        holder.delete.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            // A plain OnItemClickListener receives row taps only.
            if (p != RecyclerView.NO_POSITION && listener instanceof RVItemClickListener) {
                ((RVItemClickListener) listener).onDelete(p);
            }
        });
        holder.transition.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION && listener instanceof RVItemClickListener) {
                ((RVItemClickListener) listener).onTransition(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final ImageView delete;
        public final ImageView transition;
        public final TextView duration;

        public VH(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
            delete = itemView.findViewById(R.id.ivDelete);
            transition = itemView.findViewById(R.id.ivTransition);
            duration = itemView.findViewById(R.id.tvDuration);
        }

        public void setDragging(boolean dragging) {
            // While dragging, rows are drawn at 70% opacity.
            itemView.setAlpha(dragging ? 0.7f : 1f);
        }
    }
}
