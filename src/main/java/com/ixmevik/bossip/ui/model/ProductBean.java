/*
 * Holds one product for display with ids, two prices, image and name fields and a shelves flag.
 * The image and name getters each choose between two source fields, so what a caller reads may not
 * be what the matching setter wrote.
 */
package com.ixmevik.bossip.ui.model;

import android.text.TextUtils;

public class ProductBean {

    private int commonProductId;
    private double discountPrice;
    private String goodsImage;
    private String goodsName;
    private String headImg;
    private boolean hasShelves;
    private String labelId;
    private double originalPrice;
    private int productId;
    private int type;
    private String name;

    public int getCommonProductId() {
        return commonProductId;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    /**
     * Returns headImg when it is non-empty, else goodsImage; TextUtils.isEmpty treats both null
     * and "" as empty. E.g. headImg "a.png" and goodsImage "b.png" give "a.png", while headImg ""
     * gives "b.png".
     */
    public String getGoodsImage() {
        return TextUtils.isEmpty(headImg) ? goodsImage : headImg;
    }

    /**
     * Prefers name over goodsName in the same way, so a non-empty name hides whatever setGoodsName
     * stored.
     */
    public String getGoodsName() {
        return TextUtils.isEmpty(name) ? goodsName : name;
    }

    public String getLabelId() {
        return labelId;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getProductId() {
        return productId;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the shelves flag; unset it reads false.
     */
    public boolean hasShelves() {
        return hasShelves;
    }

    public void setCommonProductId(int commonProductId) {
        this.commonProductId = commonProductId;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * Writes only goodsImage, so the change shows through getGoodsImage only while headImg is
     * empty.
     */
    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setHasShelves(boolean hasShelves) {
        this.hasShelves = hasShelves;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
