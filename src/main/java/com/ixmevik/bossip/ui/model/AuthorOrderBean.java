/*
 * Carries an order's number, price values and a second order id, each tied to a fixed JSON key by
 * @SerializedName, plus an orderSource value kept out of JSON.
 */
package com.ixmevik.bossip.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthorOrderBean {
    @SerializedName("orderNumber")
    private String orderNumber;
    /**
     * orderPrice and priceType are boxed, so they stay null when their key is absent. payPrice is
     * held as text, and the class does not convert between the price fields.
     */
    @SerializedName("orderPrice")
    private Double orderPrice;
    @SerializedName("otherOrderId")
    private String otherOrderId;
    @SerializedName("priceType")
    private Integer priceType;
    @SerializedName("payPrice")
    private String payPrice;
    @Expose(serialize = false,deserialize = false)
    private int orderSource;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(Double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public String getOtherOrderId() {
        return otherOrderId;
    }

    public void setOtherOrderId(String otherOrderId) {
        this.otherOrderId = otherOrderId;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public Integer getPriceType() {
        return priceType;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }
}
