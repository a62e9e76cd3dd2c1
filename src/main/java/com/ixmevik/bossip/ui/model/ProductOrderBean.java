/*
 * Holds one order as plain data: creation time string, id, image, linked live room id, amount,
 * order number, status int and subject, each with a getter and setter and no checks.
 */
package com.ixmevik.bossip.ui.model;

/**
 * 订单 bean
 */
public class ProductOrderBean {

    private String createTime;
    private int id;
    private String image;
    private int liveRoomId;
    /**
     * Kept as a double, so sums of amounts can show small binary rounding errors.
     */
    private double orderAmount;
    /**
     * The order number is text, separate from the int id, so leading zeros are kept.
     */
    private String orderNo;
    /**
     * A plain int code; what each value means is not defined in this class.
     */
    private int orderStatus;
    private String subject;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(int liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
