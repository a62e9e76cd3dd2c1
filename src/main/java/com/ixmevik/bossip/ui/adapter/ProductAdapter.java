/*
 * Shows products with an image, a name, a discount price and an original price, and forwards taps
 * to a listener. The mode field switches between two behaviours. In mode 0 each row carries one of
 * two shelf labels chosen by hasShelves, and taps on products that are already shelved are
 * ignored. In any other mode every row shows one fixed action label and every tap is forwarded.
 */
package com.ixmevik.bossip.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.base.Config;
import com.ixmevik.bossip.ui.model.ProductBean;
import com.ixmevik.bossip.utils.AppUtils;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyHolder> {

    /**
     * Built once from Config.getBaseUrl() when the class loads. It is used whenever a product has
     * no image of its own.
     */
    public static String defaultImageUrl = Config.getBaseUrl() + "images/service.png";

    public OnRecyclerItemListener listener;
    /**
     * Must be assigned before the list is laid out, because getItemCount reads its size directly.
     */
    public List<ProductBean> products;
    public int mode = 0;

    public ProductBean getProduct(int index) {
        return products.get(index);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder h, int position) {
        ProductBean product = getProduct(position);
        AppUtils.loadImage(h.itemView.getContext(), TextUtils.isEmpty(product.getGoodsImage()) ? defaultImageUrl : product.getGoodsImage(), h.coverImage, R.mipmap.ic_liveroom_default);

        h.nameText.setText(product.getGoodsName());
        // Both prices are prefixed with the yuan sign and shown as the getters return them, with
        // no formatting.
        h.priceText.setText("￥" + product.getDiscountPrice());
        h.originalPriceText.setText("￥" + product.getOriginalPrice());
        // Mode 0 picks between two shelf labels; every other mode shows one fixed label.
        if (mode == 0) {
            h.shelvesText.setText(product.hasShelves() ? "已上架" : "上架");
        } else {
            h.shelvesText.setText("购买");
        }
        h.itemView.setOnClickListener(v -> handleItemClick(product, h, v));
    }

    /**
     * The position comes from the holder at tap time rather than from the position captured when
     * the row was bound.
     */
    public final void handleItemClick(final ProductBean item, final MyHolder holder, final View view) {
        // In mode 0 a shelved product is a dead tap, and the listener is never called for it.
        if (mode == 0 && item.hasShelves()) {
            return;
        }
        if (listener != null) {

            listener.onItemClicked(holder.getAdapterPosition(), item);
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView nameText;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView shelvesText;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.head_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            priceText = itemView.findViewById(R.id.price_tv);
            originalPriceText = itemView.findViewById(R.id.price2_tv);
            shelvesText = itemView.findViewById(R.id.shelves_tv);
        }
    }
}
