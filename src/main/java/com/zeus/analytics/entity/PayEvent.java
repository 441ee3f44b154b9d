/*
 * A mutable bean for one step of a purchase. The order fields are copied into a fresh event for
 * each step, so one order yields several events that share an order id and differ only in their
 * type.
 */
package com.zeus.analytics.entity;

/**
 * One step of a purchase: the order and what the payment channel answered.
 */
public class PayEvent {

    /**
     * ORDER marks the order being created; the CHANNEL_ values record the channel's answer: paid,
     * failed or cancelled.
     */
    public enum PayEventType {
        ORDER, CHANNEL_SUCCESS, CHANNEL_FAILED, CHANNEL_CANCEL
    }

    private PayEventType payEvent;
    private String orderId;
    private String productId;
    private String productName;
    private String productCategory;
    /**
     * ZeusPlatform sets this to 1 for every event it builds.
     */
    private int buyNum;
    private int price;
    private String payPlatform;

    public PayEventType getPayEvent() {
        return payEvent;
    }

    public void setPayEvent(PayEventType payEvent) {
        this.payEvent = payEvent;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    @Override
    public String toString() {
        // Shows only the type, order id, product id and price; the name, category, count and
        // platform are left out of the string.
        return "PayEvent{" + payEvent + ", orderId=" + orderId + ", productId=" + productId + ", price=" + price + "}";
    }
}
