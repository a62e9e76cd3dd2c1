/*
 * Lists downloadable fonts, each row drawn in its own typeface, plus a none entry with id -1 at
 * position 0 shown as a clear icon. Binding a font with no cached Typeface starts a download
 * through FileUtils.downloadFontFamily. The finished Typeface is stored on the bean and applied to
 * the row only if the holder still shows that bean. Selection is by id and defaults to -1, so the
 * no-arg constructor leaves the none entry selected.
 */
package com.ixmevik.bossip.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.http.HttpCallBackListener;
import com.ixmevik.bossip.ui.model.FontFamilyBean;
import com.ixmevik.bossip.utils.FileUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontFamilyAdapter extends RecyclerView.Adapter<FontFamilyAdapter.MyHolder> {
    public List items;
    public int selectedId;
    public OnRecyclerItemListener itemListener;
    /**
     * Passed to every download loadFont starts; it is assigned from outside this class.
     */
    public CompositeDisposable disposables;

    public FontFamilyAdapter() {
        this(-1);
    }

    public FontFamilyAdapter(int selectedId) {
        items = new ArrayList();
        this.selectedId = selectedId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List items) {
        if (items == null) return;
        // The none entry is added only when the list starts empty, which keeps it first.
        if (this.items.isEmpty()) {
            FontFamilyBean item = new FontFamilyBean();
            item.setId(-1);
            this.items.add(item);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public FontFamilyBean getItem(int position) {
        return ((FontFamilyBean) items.get(position));
    }

    public final void onItemClick(FontFamilyBean item, int position, View v) {
        selectedId = item.getId();
        // Redraws all rows because the previously selected row's position is not stored.
        notifyDataSetChanged();
        if (itemListener != null) {
            itemListener.onItemClicked(position, item);
        }
    }

    public final void loadFont(MyHolder holder, FontFamilyBean item) {
        // The spinner stays until the download finishes or fails and the row still shows this
        // item.
        holder.loadingView.setVisibility(View.VISIBLE);
        FileUtils.downloadFontFamily(holder.itemView.getContext(), item.getOssUrl(), disposables, new HttpCallBackListener() {
            @Override
            public void onFinish(File file) {
                try {
                    // createFromFile can throw on an unreadable file. The catch routes that to
                    // onError, so the spinner is still hidden.
                    Typeface typeface = Typeface.createFromFile(file);
                    // Cached on the bean so later binds skip the download, even if this holder has
                    // since moved to another item.
                    item.setTypeface(typeface);
                    // Posting to the view runs the view changes on the UI thread.
                    holder.nameText.post(() -> {
                        // A reused holder may now show another item, for example when a download
                        // started for row 3 but the holder was rebound to row 9. In that case the
                        // row is left as it is.
                        if (isBoundTo(holder, item)) {
                            holder.loadingView.setVisibility(View.GONE);
                            holder.nameText.setTypeface(typeface);
                        }
                        // 如果是当前选中的要再刷新
                        if (item.getId() == selectedId && itemListener != null) {
                            // indexOf returns -1 if the item is no longer in the list.
                            itemListener.onItemClicked(items.indexOf(item), item);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                holder.nameText.post(() -> {
                    if (isBoundTo(holder, item)) {
                        holder.loadingView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private boolean isBoundTo(MyHolder holder, FontFamilyBean item) {
        int pos = holder.getAdapterPosition();
        // Checks the holder's current adapter position and compares by reference, so an equal but
        // different bean does not count.
        return pos != RecyclerView.NO_POSITION && pos < items.size() && items.get(pos) == item;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        FontFamilyBean item = getItem(position);
        holder.nameText.setSelected(selectedId == item.getId());
        if (item.getId() == -1) {
            holder.nameText.setVisibility(View.GONE);
            holder.clearImage.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.clearImage.setVisibility(View.GONE);
            holder.nameText.setText(item.getFontNameWindows());
        }
        // A cached typeface is reused. Without one, every bind except the "none" entry starts a
        // fresh download.
        if (item.getId() != -1 && item.getTypeface() == null) {
            loadFont(holder, item);
        } else {
            // The none entry and cached fonts land here. The typeface is set on every bind so a
            // reused row does not keep another font.
            holder.loadingView.setVisibility(View.GONE);
            holder.nameText.setTypeface(item.getTypeface());
        }
        holder.itemView.setOnClickListener(v -> onItemClick(item, position, v));
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font_family, parent, false);
        return new MyHolder(itemView);
    }

    public void setItemListener(OnRecyclerItemListener<FontFamilyBean> listener) {
        this.itemListener = listener;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView clearImage;
        public TextView nameText;
        public LottieAnimationView loadingView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            clearImage = itemView.findViewById(R.id.clear_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            loadingView = itemView.findViewById(R.id.loading_view);
        }
    }
}
